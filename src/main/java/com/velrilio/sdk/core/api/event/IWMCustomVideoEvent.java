package com.velrilio.sdk.core.api.event;

import com.velrilio.sdk.WindMillError;

/**
 * 视频广告事件回调
 */
public interface IWMCustomVideoEvent extends IWMCustomBaseEvent {


    /**
     * 广告渲染成功回调
     */
    void callLoadSuccess();

    /**
     * 视频广告展示回调
     */
    void callVideoAdShow();

    /**
     * 视频广告播放完成回调
     */
    void callVideoAdPlayComplete();

    /**
     * 视频广告播放错误
     */
    void callVideoAdPlayError(WindMillError error);

    /**
     * 视频广告关闭回调
     */
    void callVideoAdClosed();

    /**
     * 视频广告点击回调
     */
    void callVideoAdClick();

    /**
     * 视频跳过回调
     */
    void callVideoAdSkipped();

    /**
     * 下载开始
     */
    void callVideoAdDownload();


}
