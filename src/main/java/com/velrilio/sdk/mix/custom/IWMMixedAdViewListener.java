package com.velrilio.sdk.mix.custom;

import com.velrilio.sdk.WindMillError;

/**
 *
 * 混合模板（穿山甲等）的广告回调接口，实现点击关闭/跳过/失败回调
 *
 */
public interface IWMMixedAdViewListener {

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 展示错误
     */
    void showAdError(WindMillError error);

    /**
     * 跳过广告
     */
    void onAdSkip();
}
