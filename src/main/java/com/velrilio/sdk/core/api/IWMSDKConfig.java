/*
 * Configuration contract passed to IWindMillSDK.init and updateConfig. Its getters expose app
 * identity, consent and age state, ad filters, custom groups, strategy asset locations and
 * options. Only four methods change state: setIt, setLt and setSt pair with the matching long
 * getters, and setPrivateData takes an IPrivacyData.
 */
package com.velrilio.sdk.core.api;

import com.velrilio.sdk.WMNetworkConfig;
import com.velrilio.sdk.WMNetworkInitListener;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.WindMillUserAgeStatus;

import java.util.List;
import java.util.Map;

/**
 * sdk配置接口
 */
public interface IWMSDKConfig {

    List<IWMFilter> getAdFilters();

    String getAppId();

    String getAppType();

    String getC();

    boolean getCoppaStatus();

    IWMCustomController getCustomController();

    Map<String, Object> getCustomGroup();

    String getEC();

    /**
     * @return 渠道id 与 渠道广告id列表 的过滤映射
     */
    Map<String, List<String>> getFilterNetworkFirmIdMap();

    WindMillConsentStatus getGdprConsent();

    WMNetworkConfig getInitNetworkConfig();

    WindMillUserAgeStatus getIsAgeRestrictedUser();

    /**
     * It, Lt and St are the only getters with matching setters, so implementations must keep these
     * three longs mutable.
     */
    long getIt();

    long getLt();

    WMNetworkInitListener getNetworkInitListener();

    Map<String, Object> getOptions();

    Map<String, Map<String, String>> getPlacementCustomGroup();

    long getSt();

    String getStrategyAssetDir();

    List<String> getStrategyAssetPaths();

    int getUserAge();

    String getWxOpenAppId();

    boolean isAdult();

    boolean isDebug();

    boolean isPersonalizedAdEnabled();

    boolean isProgrammaticRecommendEnabled();

    boolean isProgrammaticRecommendSet();

    boolean isSupportMultiProcess();

    void setIt(long it);

    void setLt(long lt);

    /**
     * 设置 用户个人隐私数据
     *
     * @param privacyData
     */
    void setPrivateData(IPrivacyData privacyData);

    void setSt(long st);

}
