package com.sigmob.sdk.videoAd;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded video ad of the SDK: its show, click, reward and close reach the media's
 * rewarded-video listener under the ad's placement.
 */
public class VideoAd {
    private final String placementId;
    private final WindRewardVideoAdListener listener;
    private boolean rewardVerified;

    public VideoAd(String placementId, WindRewardVideoAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void onShown(BaseAdUnit unit) {
        listener.onRewardAdPlayStart(placementId);
    }

    public void reportShowFailed(BaseAdUnit unit, String message) {
        listener.onRewardAdPlayError(new WindAdError(WindAdError.ERROR_SIGMOB_AD_NOT_READY.getErrorCode(), message), placementId);
    }

    public void onClicked(BaseAdUnit unit) {
        listener.onRewardAdClicked(placementId);
    }

    public void onRewardVerified(BaseAdUnit unit) {
        rewardVerified = true;
    }

    /** The reward, once verified, goes to the media with the ad's request id. */
    public void onRewardComplete() {
        if (!rewardVerified) {
            return;
        }
        listener.onRewardAdPlayEnd(placementId);
        Map<String, String> options = new HashMap<>();
        options.put("placementId", placementId);
        listener.onRewardAdRewarded(new WindRewardInfo(true, options), placementId);
    }

    public void onClosed(BaseAdUnit unit) {
        listener.onRewardAdClosed(placementId);
    }

    public void onDestroyed(BaseAdUnit unit) {
    }
}
