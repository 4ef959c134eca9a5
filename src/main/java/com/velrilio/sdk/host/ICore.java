/*
 * Plugin contract for the core that Athena.getCore returns once initialized: it reports named
 * events with string key-value data, hands out the banner, interstitial, native, splash and reward
 * ad entry points, and exposes the SDK object, quick-app check, context, resources, package name
 * and package info.
 */
package com.velrilio.sdk.host;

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

import java.util.Map;

public interface ICore extends IPlugin {

    void report(String eventName, Map<String, String> eventData);

    IWMBannerAd getWMBanner();

    IWMInterstitialAd getWMInterstitial();

    IWMNativeAd getWMNative();

    IWMSplashAd getWMSplash();

    IWMRewardAd getWMReward();

    Context getContext();

    IWindMillSDK getWMSdk();

    IQuickAppCheck getQuickAppCheck();

    Resources getResources();

    String getPackageName();

    PackageInfo getPackageInfo();
}
