package com.velrilio.sdk.core.api;

import android.content.Context;

import com.velrilio.sdk.WMNetworkInitListener;

import java.util.Map;

/**
 * Contract a custom network adapter implements so the SDK can initialize it and query versions.
 */
public interface IWMCustomAdapterProxy {
    /**
     * 初始化ADN
     *
     * @param context
     * @param serviceParams
     */
    void initializeADN(Context context, Map<String, Object> serviceParams);

    /**
     * 初始化 SDK 回调
     *
     * @param type
     * @param adnId
     * @param listener
     */
    void setInitListener(int type, String adnId, WMNetworkInitListener listener);

    /**
     * @return 渠道对应的sdk版本号
     */
    String getNetworkSdkVersion();

    /**
     * @return 渠道上报的版本号
     */
    int getAdapterSdkVersion();


    /**
     * 隐私信息更改回调
     */
    void notifyPrivacyStatusChange();

    /**
     * 返回渠道申请的应用id,如果无则默认返回 ""
     */
    default String getChannelAppId() {
        // No application id is the empty string, never null, so callers need no null check.
        return "";
    }

}
