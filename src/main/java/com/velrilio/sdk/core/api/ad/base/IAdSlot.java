package com.velrilio.sdk.core.api.ad.base;

import java.util.Map;

/**
 * One load's slot: placement, count, user data and the ids the load reports with.
 */
public interface IAdSlot {
    IAdSlot setAdCount(int adCount);

    IAdSlot setCustomGroup(Map<String, String> customGroup);

    Map<String, String> getCustomGroup();

    String getPlacementId();

    Map<String, Object> getCustomData();

    Map<String, Object> getExtra();

    IAdSlot copy(boolean autoRequest, boolean refresh);

    int getAdCount();

    boolean isAutoRequest();

    boolean isRefreshRequest();

    int getAdType();

    String getLoadId();

    String getUser_id();

    String getAppTitle();

    String getAppDesc();

    boolean isDisableAutoHideAd();

    Map<String, String> getMediaRequestData();
}
