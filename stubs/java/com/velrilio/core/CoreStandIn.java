// Stand-in for the ad service's core plugin (the ICore the host loads from assets windmill/athena): gives each ad format an ad that loads from the strategy's networks through their adapters.
package com.velrilio.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.velrilio.sdk.core.api.IQuickAppCheck;
import com.velrilio.sdk.core.api.IWindMillSDK;
import com.velrilio.sdk.core.api.ad.banner.IWMBannerAd;
import com.velrilio.sdk.core.api.ad.feed.IWMNativeAd;
import com.velrilio.sdk.core.api.ad.interstitial.IWMInterstitialAd;
import com.velrilio.sdk.core.api.ad.reward.IWMRewardAd;
import com.velrilio.sdk.core.api.ad.splash.IWMSplashAd;
import com.velrilio.sdk.host.ICore;
import com.velrilio.sdk.release.ApplicationHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CoreStandIn implements ICore {
    public static final String VERSION = "1.0.0";

    /** Events reported through report(), newest last (what a report server would receive). */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    public final SdkStandIn sdk = new SdkStandIn(this);
    private Strategy strategy;

    public synchronized Strategy strategy(Context context) {
        if (strategy == null) {
            strategy = Strategy.load(context);
        }
        return strategy;
    }

    @Override
    public void report(String eventName, Map<String, String> eventData) {
        REPORTS.add(eventName + " " + eventData);
    }

    @Override
    public IWMBannerAd getWMBanner() {
        return new BannerAdStandIn(this);
    }

    @Override
    public IWMInterstitialAd getWMInterstitial() {
        return new InterstitialAdStandIn(this);
    }

    @Override
    public IWMNativeAd getWMNative() {
        return new NativeAdStandIn(this);
    }

    @Override
    public IWMSplashAd getWMSplash() {
        return new SplashAdStandIn(this);
    }

    @Override
    public IWMRewardAd getWMReward() {
        return new RewardAdStandIn(this);
    }

    @Override
    public Context getContext() {
        return ApplicationHolder.getInstance().getApplication();
    }

    @Override
    public IWindMillSDK getWMSdk() {
        return sdk;
    }

    @Override
    public IQuickAppCheck getQuickAppCheck() {
        return () -> false;
    }

    @Override
    public Resources getResources() {
        return getContext().getResources();
    }

    @Override
    public String getPackageName() {
        return getContext().getPackageName();
    }

    @Override
    public PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    @Override
    public String getName() {
        return "core";
    }

    @Override
    public String getSignature() {
        return "";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String localPath() {
        return "";
    }
}
