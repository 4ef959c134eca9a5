package com.velrilio.sdk.models;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad that a callback is about: its load, placement, network and price.
 */
public class AdInfo {
    private final String loadId;
    private final String placementId;
    private final int networkId;
    private final String networkPlacementId;
    private final String eCPM;
    private final Map<String, Object> options = new HashMap<>();

    public AdInfo(String loadId, String placementId, int networkId, String networkPlacementId, String eCPM) {
        this.loadId = loadId;
        this.placementId = placementId;
        this.networkId = networkId;
        this.networkPlacementId = networkPlacementId;
        this.eCPM = eCPM;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "AdInfo{loadId=" + loadId + ", placementId=" + placementId + ", networkId=" + networkId
                + ", networkPlacementId=" + networkPlacementId + ", eCPM=" + eCPM + "}";
    }
}
