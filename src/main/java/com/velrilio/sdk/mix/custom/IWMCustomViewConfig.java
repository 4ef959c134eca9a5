package com.velrilio.sdk.mix.custom;

/**
 *
 * 混合模板渲染配置
 *
 */
public interface IWMCustomViewConfig  {

    /**
     * 模板id
     */
    String getTemplateId();


    /**
     * 是否设置了摇一摇
     */
    boolean isShakeEnabled();

    /**
     * 是否支持全屏点击
     */
    boolean isFullScreenClickEnabled();

    /**
     * 是否静音自动播放
     */
    boolean isAutoPlayMuted();

    /**
     * 是否支持声音控制
     */
    boolean isSoundControlEnabled();

    /**
     * 视频视听引导
     */
    String getRewardGuidePrompt();

    /**
     * 视频总时长
     */
    int getNativeTotalTime();

    /**
     * 跳过时间
     */
    int getSkipTime();

    /**
     * 渲染方向
     */
    int getRenderOrientation();

    /**
     * 合规链接
     */
    String getPrivacyUrl();

    /**
     * 按钮样式
     */
    int getButtonStyle();
    /**
     * 是否模糊背景
     */
    boolean isBlurBackgroundEnabled();
    /**
     * 是否自动关闭
     */
    boolean isAutoClose();
}
