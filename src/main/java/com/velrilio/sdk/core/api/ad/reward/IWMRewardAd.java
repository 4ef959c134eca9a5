/*
 * Declares the rewarded video contract over the shared base ad: register a listener, check
 * readiness, then show the ad in an Activity with string options.
 */
package com.velrilio.sdk.core.api.ad.reward;

import android.app.Activity;

import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.reward.WMRewardAdListener;

import java.util.Map;

public interface IWMRewardAd extends IWMBaseAd {


    /**
     * @return 广告的准备状态
     */
    boolean isReady();

    /**
     * 设置激励视频回调监听
     */
    void setRewardAdListener(WMRewardAdListener rewardedAdListener);

    void showAd(Activity activity, Map<String, String> options);


}
