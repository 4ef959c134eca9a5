/*
 * Common ad contract, extended by IWMBannerAd and IWMNativeAd, that adds load, waterfall,
 * cache-check and destroy operations to IAutoloadAd. Six setters take a Supplier with no type
 * argument, so the compiler cannot check what each implementation expects.
 */
package com.velrilio.sdk.core.api.ad.base;

import android.app.Activity;

import com.velrilio.sdk.common.function.Supplier;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

public interface IWMBaseAd extends IAutoloadAd {

    void setAutoLoadListener(Supplier autoLoadListener);

    void destroy();

    void loadAd();

    void setAdSlot(IAdSlot adSlot);

    void setActivity(Activity activity);

    void loadWaterfall();

    List<AdInfo> checkValidAdCaches();

    String getLoadFailMessages();

    AdInfo getAdInfo();

    void setAdSourceStatusListener(Supplier adSourceStatusListener);

    void setFilterModel(Supplier filterModel);

    void setActivityChannelFilterList(Supplier cacheChannelFilter);

    void setCustomGroupModel(Supplier wmCustomAdModel);

    void setCustomMixedAdView(Supplier customMixAdView);
}
