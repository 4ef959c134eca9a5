package com.velrilio.sdk.core.api.event;

import com.velrilio.sdk.WindMillError;

/**
 * Banner广告事件回调
 */
public interface IWMCustomBannerEvent extends IWMCustomBaseEvent {

    /**
     * 广告渲染成功回调
     */
    void callLoadSuccess();

    /**
     * 广告展示
     */
    void callBannerAdShow();
    /**
     * 广告展示失败回调
     */
    void callBannerAdShowError( WindMillError error);

    /**
     * 广告点击回调
     */
    void callBannerAdClick();

    /**
     * 广告关闭回调
     */
    void callBannerAdClosed();


}
