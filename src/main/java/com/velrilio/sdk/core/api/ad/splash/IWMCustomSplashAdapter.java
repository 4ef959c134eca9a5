package com.velrilio.sdk.core.api.ad.splash;

import android.view.ViewGroup;

import com.velrilio.sdk.core.api.ad.IWMCustomBaseAdapter;

import java.util.Map;

/**
 * 自定义开屏竞价广告SDK实现接口
 */
public interface IWMCustomSplashAdapter extends IWMCustomBaseAdapter {

    /**
     * 展示广告
     * 可以在办法内实现渲染交互，及回调展示出错信息
     */
    void showAd(ViewGroup viewGroup, Map<String, Object> extra);




}
