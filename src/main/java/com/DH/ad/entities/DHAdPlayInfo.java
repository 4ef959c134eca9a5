package com.dh.ad.entities;

/**
 * One ad request of the game: the placement and the ad type (AdConfig.TYPE_*).
 */
public class DHAdPlayInfo {
    public String placementId;
    public int adType;

    public DHAdPlayInfo(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
    }
}
