// Stand-in for the Sigmob ad SDK's interstitial (com.sigmob.windad.newInterstitial.WindNewInterstitialAd): a load answers with a placeholder ad; a show reports show and close.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import java.util.HashMap;

public class WindNewInterstitialAd extends WindBaseAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.getPlacementId());
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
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
                listener.onInterstitialAdLoadError(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return;
            }
            ready = true;
            listener.onInterstitialAdPreLoadSuccess(placementId);
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    public void show(HashMap<String, String> options) {
        if (!ready) {
            if (listener != null) listener.onInterstitialAdShowError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onInterstitialAdShow(placementId);
            listener.onInterstitialAdClosed(placementId);
        });
    }
}
