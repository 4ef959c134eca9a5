/*
 * Native ad contract that adds a load listener to IWMBaseAd and returns the loaded items as a
 * WMNativeAdData list.
 */
package com.velrilio.sdk.core.api.ad.feed;

import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdLoadListener;

import java.util.List;

public interface IWMNativeAd extends IWMBaseAd {


    void setNativeAdLoadListener(WMNativeAdLoadListener nativeAdLoadListener);

    List<WMNativeAdData> getNativeADDataList();
}
