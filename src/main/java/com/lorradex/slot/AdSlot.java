package com.lorradex.slot;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.device2.SensorReporter;

import java.util.Map;

/** An ad placement: its id and the settings it is requested with. */
public class AdSlot {
    public final String slotId;
    public final Map<String, Object> config;
    /** The material shown in the slot, once it is opened; null before. */
    public MaterialMeta material;
    /** The sensor recording that runs while the slot's ad is open. */
    public SensorReporter sensorReporter;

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
