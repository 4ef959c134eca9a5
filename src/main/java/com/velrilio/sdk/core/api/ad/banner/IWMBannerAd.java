/*
 * Banner contract that extends IWMBaseAd with transfer and refresh listeners, a readiness check
 * and three View-based visibility hooks.
 */
package com.velrilio.sdk.core.api.ad.banner;

import android.view.View;

import com.velrilio.sdk.banner.WMBannerRefreshListener;
import com.velrilio.sdk.banner.WMBannerTransferListener;
import com.velrilio.sdk.core.api.ad.base.IAdSlot;
import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;

public interface IWMBannerAd extends IWMBaseAd {
    void setBannerAdListener(WMBannerTransferListener listener);

    boolean isReady();

    boolean unableAnimation(View view);

    boolean needInVisible(View view);

    void visibleChange(boolean isToShow, View view);

    void setBannerRefreshListener(WMBannerRefreshListener listener);

    /**
     * Redeclares the IWMBaseAd method, so one implementation satisfies both interfaces.
     */
    @Override
    void setAdSlot(IAdSlot adSlot);

}
