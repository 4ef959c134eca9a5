package com.velrilio.sdk;

import java.util.Map;

/**
 * What the media asks for: placement, user, options and the ad type of the request.
 */
public class WindMillAdRequest {
    public static final int Reward = 1;
    public static final int Splash = 2;
    public static final int Interstitial = 4;
    public static final int Native = 5;
    public static final int Banner = 7;

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final int adType;
    private int adCount = 1;
    private Map<String, String> mediaRequestOptions;

    public WindMillAdRequest(String placementId, String userId, Map<String, Object> options, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public Map<String, String> getMediaRequestOptions() {
        return mediaRequestOptions;
    }

    public void setMediaRequestOptions(Map<String, String> mediaRequestOptions) {
        this.mediaRequestOptions = mediaRequestOptions;
    }
}
