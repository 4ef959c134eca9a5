package com.lorradex.slot;

import java.util.Map;

/** An ad placement: its id and the settings it is requested with. */
public class AdSlot {
    public final String slotId;
    public final Map<String, Object> config;

    public AdSlot(String slotId, Map<String, Object> config) {
        this.slotId = slotId;
        this.config = config;
    }

    public String getSlotId() {
        return slotId;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
