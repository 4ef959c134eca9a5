/*
 * Declares the splash ad contract over the shared base ad, offering either a separate show into a
 * container once the ad is ready, or a combined load-and-show call.
 */
package com.velrilio.sdk.core.api.ad.splash;

import android.view.ViewGroup;

import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.splash.WMSplashAdListener;

public interface IWMSplashAd extends IWMBaseAd {


    /**
     * @return 广告的准备状态
     */
    boolean isReady();

    void setSplashAdListener(WMSplashAdListener splashAdListener);

    /**
     * 开屏广告展示
     *
     * @param viewGroup 用于展示广告的viewGroup
     */
    void showAd(ViewGroup viewGroup);

    void loadAdAndShow(ViewGroup viewGroup);
}
