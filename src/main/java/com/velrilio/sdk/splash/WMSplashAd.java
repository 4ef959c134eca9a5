package com.velrilio.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMBaseAd;
import com.velrilio.sdk.core.api.ad.splash.IWMSplashAd;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.ICore;

/**
 * Splash for the media; the core's splash ad does the work.
 */
public class WMSplashAd extends WMBaseAd {
    public final Activity activity;
    public IWMSplashAd splashAd;
    public WMSplashAdListener splashAdListener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        super(request);
        this.activity = activity;
        this.splashAdListener = listener;
    }

    public final IWMSplashAd getSplashAd() {
        if (splashAd == null) {
            ICore core = Athena.getInstance().getCore();
            if (core != null) {
                splashAd = core.getWMSplash();
                if (splashAd != null) {
                    bindAd(splashAd);
                    splashAd.setSplashAdListener(splashAdListener);
                    splashAd.setActivity(activity);
                }
            }
        }
        return splashAd;
    }

    public void loadAdOnly() {
        IWMSplashAd ad = getSplashAd();
        if (WindMillAd.sharedAds().isInit() && ad != null) {
            ad.loadAd();
        } else if (splashAdListener != null) {
            splashAdListener.onSplashAdFailToLoad(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    public void loadAdAndShow(ViewGroup viewGroup) {
        IWMSplashAd ad = getSplashAd();
        if (WindMillAd.sharedAds().isInit() && ad != null) {
            ad.loadAdAndShow(viewGroup);
        } else if (splashAdListener != null) {
            splashAdListener.onSplashAdFailToLoad(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    public boolean isReady() {
        IWMSplashAd ad = getSplashAd();
        return ad != null && ad.isReady();
    }

    public void showAd(ViewGroup viewGroup) {
        IWMSplashAd ad = getSplashAd();
        if (ad != null) {
            ad.showAd(viewGroup);
        } else if (splashAdListener != null) {
            splashAdListener.onSplashAdFailToPresent(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }
}
