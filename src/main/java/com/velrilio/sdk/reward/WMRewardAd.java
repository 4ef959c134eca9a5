package com.velrilio.sdk.reward;

import android.app.Activity;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMBaseAd;
import com.velrilio.sdk.core.api.ad.reward.IWMRewardAd;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.ICore;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;

/**
 * Rewarded video for the media; the core's reward ad does the work, as BannerAdImpl does for
 * banners.
 */
public class WMRewardAd extends WMBaseAd {
    public final Activity activity;
    public IWMRewardAd rewardAd;
    public WMRewardAdListener rewardAdListener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request);
        this.activity = activity;
    }

    public final IWMRewardAd getRewardAd() {
        if (rewardAd == null) {
            ICore core = Athena.getInstance().getCore();
            if (core != null) {
                rewardAd = core.getWMReward();
                if (rewardAd != null) {
                    bindAd(rewardAd);
                    rewardAd.setRewardAdListener(rewardAdListener);
                    rewardAd.setActivity(activity);
                }
            }
        }
        return rewardAd;
    }

    public void setRewardAdListener(WMRewardAdListener listener) {
        this.rewardAdListener = listener;
        if (rewardAd != null) {
            rewardAd.setRewardAdListener(listener);
        }
    }

    public void loadAd() {
        IWMRewardAd ad = getRewardAd();
        if (WindMillAd.sharedAds().isInit() && ad != null) {
            ad.loadAd();
        } else if (rewardAdListener != null) {
            rewardAdListener.onVideoAdLoadError(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    public boolean isReady() {
        IWMRewardAd ad = getRewardAd();
        return ad != null && ad.isReady();
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        IWMRewardAd ad = getRewardAd();
        if (ad != null) {
            ad.showAd(activity, options);
        } else if (rewardAdListener != null) {
            rewardAdListener.onVideoAdPlayError(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    public AdInfo getAdInfo() {
        return rewardAd != null ? rewardAd.getAdInfo() : null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }
}
