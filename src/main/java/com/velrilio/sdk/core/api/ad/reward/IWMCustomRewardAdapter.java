package com.velrilio.sdk.core.api.ad.reward;

import android.app.Activity;

import com.velrilio.sdk.core.api.ad.IWMCustomBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义激励视频竞价广告SDK实现接口
 */
public interface IWMCustomRewardAdapter extends IWMCustomBaseAdapter {

    /**
     * 展示广告
     * 可以在办法内实现渲染交互，及回调展示出错信息
     */
    void showAd(Activity activity, HashMap<String, String> biddingOptions, Map<String, Object> extra);

    /**
     * 返回激励视频的ExtraOption
     */
    Map<String, Object> getRewardExtraOption();


}
