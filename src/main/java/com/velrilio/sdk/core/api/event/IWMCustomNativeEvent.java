package com.velrilio.sdk.core.api.event;

import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;

import java.util.List;

/**
 * What a native adapter reports to the core: the ads it loaded.
 */
public interface IWMCustomNativeEvent extends IWMCustomBaseEvent {
    void callLoadSuccess(List<IWMCustomNativeAdData> adDataList);
}
