/*
 * Lets the banner core query refresh eligibility and restart visibility checks.
 */
package com.velrilio.sdk.banner;

public interface WMBannerRefreshListener {
    boolean isCanRefresh();
    void checkVisibleStart();
}
