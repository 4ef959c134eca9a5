package com.velrilio.sdk.mix.custom;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;

/**
 *
 * 混合模板（穿山甲等）的渲染接口，实现获取模板广告view方法和摧毁方法
 *
 */
public interface IWMCustomMixedAdView {
    /**
     * 获取广告view
     * @param context 上下文
     * @param adData 广告数据对象
     * @param config 广告配置
     * @param listener 广告回调
     * @return 广告view
     */
    View getView(Context context, WMNativeAdData adData, IWMCustomViewConfig config, IWMMixedAdViewListener listener);
    /**
     * 摧毁方法
     */
    void destroy();

}
