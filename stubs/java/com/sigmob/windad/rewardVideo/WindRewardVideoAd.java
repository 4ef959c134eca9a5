// Stand-in for the Sigmob ad SDK's rewarded video (com.sigmob.windad.rewardVideo.WindRewardVideoAd): a load answers with a placeholder ad; a show plays it through (start, end, reward, close).
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import java.util.HashMap;
import java.util.Map;

public class WindRewardVideoAd extends WindBaseAd {
    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.getPlacementId());
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String bidResponse) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!WindAds.sharedAds().isInit()) {
                listener.onRewardAdLoadError(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return;
            }
            ready = true;
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    public void show(HashMap<String, String> options) {
        if (!ready) {
            if (listener != null) {
                listener.onRewardAdPlayError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            }
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRewardAdPlayStart(placementId);
            listener.onRewardAdPlayEnd(placementId);
            Map<String, String> info = new HashMap<>();
            if (request.getUserId() != null) {
                info.put("userId", request.getUserId());
            }
            listener.onRewardAdRewarded(new WindRewardInfo(true, info), placementId);
            listener.onRewardAdClosed(placementId);
        });
    }
}
