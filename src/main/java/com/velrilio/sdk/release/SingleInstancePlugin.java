package com.velrilio.sdk.release;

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

import java.util.Map;

/**
 * A plugin that is one object: load reads its class table and creates its entry class (id 0),
 * and the plugin answers as that core.
 */
public abstract class SingleInstancePlugin extends PluginInfo implements ICore {
    public static final int ENTRY_CLASS_ID = 0;

    public ICore instance;

    public SingleInstancePlugin(String hash, String signature, String fileName, String localPath, ClassLoader parent) {
        super(hash, signature, fileName, localPath, parent);
        this.type = TYPE_EXTERNAL;
    }

    public abstract Class<?> findClass(int id);

    @Override
    public void load() throws Exception {
        initialize();
        Class<?> entry = findClass(ENTRY_CLASS_ID);
        if (entry == null) {
            throw new IllegalStateException("plugin has no entry class: " + localPath);
        }
        instance = (ICore) entry.getDeclaredConstructor().newInstance();
    }

    @Override
    public void report(String eventName, Map<String, String> eventData) {
        instance.report(eventName, eventData);
    }

    @Override
    public IWMBannerAd getWMBanner() {
        return instance.getWMBanner();
    }

    @Override
    public IWMInterstitialAd getWMInterstitial() {
        return instance.getWMInterstitial();
    }

    @Override
    public IWMNativeAd getWMNative() {
        return instance.getWMNative();
    }

    @Override
    public IWMSplashAd getWMSplash() {
        return instance.getWMSplash();
    }

    @Override
    public IWMRewardAd getWMReward() {
        return instance.getWMReward();
    }

    @Override
    public Context getContext() {
        return instance.getContext();
    }

    @Override
    public IWindMillSDK getWMSdk() {
        return instance.getWMSdk();
    }

    @Override
    public IQuickAppCheck getQuickAppCheck() {
        return instance.getQuickAppCheck();
    }

    @Override
    public Resources getResources() {
        return instance.getResources();
    }

    @Override
    public String getPackageName() {
        return instance.getPackageName();
    }

    @Override
    public PackageInfo getPackageInfo() {
        return instance.getPackageInfo();
    }
}
