package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMBaseAd;
import com.velrilio.sdk.core.api.ad.interstitial.IWMInterstitialAd;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.ICore;

import java.util.HashMap;

/**
 * Interstitial for the media; the core's interstitial ad does the work.
 */
public class WMInterstitialAd extends WMBaseAd {
    public final Activity activity;
    public IWMInterstitialAd interstitialAd;
    public WMInterstitialAdListener interstitialAdListener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request);
        this.activity = activity;
    }

    public final IWMInterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            ICore core = Athena.getInstance().getCore();
            if (core != null) {
                interstitialAd = core.getWMInterstitial();
                if (interstitialAd != null) {
                    bindAd(interstitialAd);
                    interstitialAd.setInterstitialAdListener(interstitialAdListener);
                    interstitialAd.setActivity(activity);
                }
            }
        }
        return interstitialAd;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.interstitialAdListener = listener;
        if (interstitialAd != null) {
            interstitialAd.setInterstitialAdListener(listener);
        }
    }

    public void loadAd() {
        IWMInterstitialAd ad = getInterstitialAd();
        if (WindMillAd.sharedAds().isInit() && ad != null) {
            ad.loadAd();
        } else if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialAdLoadError(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    public boolean isReady() {
        IWMInterstitialAd ad = getInterstitialAd();
        return ad != null && ad.isReady();
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        IWMInterstitialAd ad = getInterstitialAd();
        if (ad != null) {
            ad.showAd(activity, options);
        } else if (interstitialAdListener != null) {
            interstitialAdListener.onInterstitialAdPlayError(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
