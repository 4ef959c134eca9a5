package com.velrilio.sdk.core.api.ad;

import android.content.Context;

import com.velrilio.sdk.core.api.IWMLifecycleListener;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

/**
 * Base contract for a custom adapter, which also receives lifecycle callbacks through
 * IWMLifecycleListener.
 */
public interface IWMCustomBaseAdapter extends IWMLifecycleListener {
    /**
     * 获取竞价Token,各个渠道竞价时获取Token
     *
     * @param context     当前的context ，一般是打开广告的页面
     * @param localExtra
     * @param serverExtra
     * @return
     */
    Map<String, String> getBiddingToken(Context context, final Map<String, Object> localExtra, final Map<String, Object> serverExtra);

    /**
     * 获取响应
     *
     * @return
     */
    String getHbResponseStr();

    /**
     * 加载广告
     *
     * @param context     当前的context ，一般是打开广告的页面
     * @param localExtra  本地额外参数
     * @param serverExtra 服务端透传的额外参数
     */
    void loadAd(Context context, final Map<String, Object> localExtra, final Map<String, Object> serverExtra);

    /**
     * 是否可以展示广告
     *
     * @return
     */
    boolean isReady();

    /**
     * 设置事件回调
     *
     * @param event
     */
    void setEvent(IWMCustomBaseEvent event);

    /**
     * 设置适配器的名称，一般为渠道名
     *
     * @param channelName
     */
    void setChannelName(String channelName);

    /**
     * 获取适配器竞价类型
     *
     * @return
     */
    int getBiddingType();

    /**
     * 销毁广告
     */
    void destroyAd();

    /**
     * 通知竞价结果
     *
     * @param bidResult 竞价参数
     */
    void notifyBiddingResult(WMBidResult bidResult);

    /**
     * 返回渠道对用的广告对象
     *
     * @return
     */
    Object getChannelObject();

    /**
     * Network-specific options for this adapter.
     */
    Map<String, Object> getNetworkOption();

    /**
     * 设置第三渠道的扩展参数
     *
     * @param infos
     */
    void setMediaExtraInfo(Map<String, Object> infos);

    /**
     * 添加第三渠道的扩展参数
     *
     * @param infos
     */
    void addMediaExtraInfo(String key, Object infos);

    /**
     * 更新第三渠道的扩展参数
     *
     * @param infos
     */
    void updateMediaExtraInfo(String key, Object infos);

    /**
     * 获取第三渠道的扩展参数
     *
     * @return
     */
    Map<String, Object> getMediaExtraOption();
}
