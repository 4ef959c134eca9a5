// Stand-in for the Sigmob ad SDK's splash (com.sigmob.windad.Splash.WindSplashAD): a load answers with a placeholder ad; a show puts a plain placeholder view in the container, then reports show and close.
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

public class WindSplashAD extends WindBaseAd {
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    public View adView;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.getPlacementId());
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String bidResponse) {
        handler.post(() -> {
            if (!WindAds.sharedAds().isInit()) {
                listener.onSplashAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return;
            }
            ready = true;
            listener.onSplashAdLoadSuccess(placementId);
        });
    }

    public void show(ViewGroup container) {
        if (!ready || container == null) {
            listener.onSplashAdShowError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            return;
        }
        ready = false;
        adView = new View(container.getContext());
        adView.setContentDescription("splash " + placementId);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onSplashAdShow(placementId);
        handler.post(() -> {
            if (!request.isDisableAutoHideAd()) {
                container.removeView(adView);
            }
            listener.onSplashAdClose(placementId);
        });
    }
}
