// Stand-in for the Kuaishou ad SDK's bidding-loss report (com.kwad.sdk.api.model.AdExposureFailedReason).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public int isShow;
    public int isClick;
    public String adnName;
    public String adTitle;
    public String adUserName;

    public AdExposureFailedReason setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
        return this;
    }

    public AdExposureFailedReason setIsShow(int isShow) {
        this.isShow = isShow;
        return this;
    }

    public AdExposureFailedReason setIsClick(int isClick) {
        this.isClick = isClick;
        return this;
    }

    public AdExposureFailedReason setAdnName(String adnName) {
        this.adnName = adnName;
        return this;
    }

    public AdExposureFailedReason setAdTitle(String adTitle) {
        this.adTitle = adTitle;
        return this;
    }

    public AdExposureFailedReason setAdUserName(String adUserName) {
        this.adUserName = adUserName;
        return this;
    }
}
