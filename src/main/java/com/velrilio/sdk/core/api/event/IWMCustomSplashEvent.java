package com.velrilio.sdk.core.api.event;

import com.velrilio.sdk.WindMillError;

/**
 * 开屏广告事件回调
 */
public interface IWMCustomSplashEvent extends IWMCustomBaseEvent {

    /**
     * 广告渲染成功回调
     */
    void callLoadSuccess();

    /**
     * 开屏广告展示回调
     */
    void callSplashAdShow();

    /**
     * 开屏广告展示失败回调
     */
    void callSplashAdShowError(WindMillError error);

    /**
     * 开屏广告跳过回调
     */
    void callSplashAdSkipped();

    /**
     * 开屏广告关闭回调
     */
    void callSplashAdClosed();

    /**
     * 开屏广告点击回调
     */
    void callSplashAdClick();

}
