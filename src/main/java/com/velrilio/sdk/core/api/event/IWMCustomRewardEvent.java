/*
 * Lists the callbacks a custom rewarded video adapter fires back, from load success through show,
 * play completion or error, click, skip, download, close and reward.
 */
package com.velrilio.sdk.core.api.event;

import com.velrilio.sdk.WindMillError;

import java.util.Map;

/**
 * 激励视频广告事件回调
 */
public interface IWMCustomRewardEvent extends IWMCustomBaseEvent {


    /**
     * 广告渲染成功回调
     */
    void callLoadSuccess();

    /**
     * 激励视频广告展示回调
     */
    void callVideoAdShow();

    /**
     * 激励视频广告播放完成回调
     */
    void callVideoAdPlayComplete();

    /**
     * 激励视频广告播放错误
     */
    void callVideoAdPlayError(WindMillError error);

    /**
     * 激励视频广告关闭回调
     */
    void callVideoAdClosed();

    /**
     * 激励视频广告点击点击回调
     */
    void callVideoAdClick();

    /**
     * 激励视频跳过回调
     */
    void callVideoAdSkipped();

    /**
     * 下载开始
     */
    void callVideoAdDownload();

    /**
     * 激励视频广告奖励回调
     */
    void callVideoAdReward(boolean isReward);

    /**
     * Reward callback variant that also passes a map of extra reward details alongside the reward
     * flag.
     */
    void callVideoAdRewardWithData(boolean isReward, Map<String,Object> info);


}
