// Stand-in for the Sigmob ad SDK's native request (com.sigmob.windad.natives.WindNativeAdRequest).
package com.sigmob.windad.natives;

import java.util.Map;

public class WindNativeAdRequest {
    private final String placementId;
    private final String userId;
    private final int adCount;
    private final Map<String, Object> options;
    private Map<String, Object> extOptions;

    public WindNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.adCount = adCount;
        this.options = options;
    }

    public String getPlacementId() { return placementId; }

    public int getAdCount() { return adCount; }

    public void setExtOptions(Map<String, Object> extOptions) { this.extOptions = extOptions; }
}
