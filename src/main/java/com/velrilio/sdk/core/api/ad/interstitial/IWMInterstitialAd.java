/*
 * Declares the interstitial ad contract on top of the shared base ad: a caller registers a
 * listener, checks readiness, then shows the ad in an Activity with string options.
 */
package com.velrilio.sdk.core.api.ad.interstitial;

import android.app.Activity;

import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;

import java.util.Map;

public interface IWMInterstitialAd extends IWMBaseAd {


    /**
     * @return 广告的准备状态
     */
    boolean isReady();

    /**
     * 设置插屏广告回调监听
     */
    void setInterstitialAdListener(WMInterstitialAdListener interstitialAdListener);


    /**
     * 插屏广告展示
     *
     * @param activity 用于展示广告的activity
     */
    void showAd(Activity activity, Map<String, String> options);
}
