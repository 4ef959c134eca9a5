package com.lorradex.record;

import org.json.JSONObject;

/** What is kept of one ad's life for its events: the id of that life, how it was bought, its slot type and extra. */
public class AdRecord {
    public final String lifecycleId;
    public int biddingType;
    public int adSlotType;
    public JSONObject extra;

    public AdRecord(String lifecycleId) {
        this.lifecycleId = lifecycleId;
    }

    public String getLifecycleId() {
        return lifecycleId;
    }
}
