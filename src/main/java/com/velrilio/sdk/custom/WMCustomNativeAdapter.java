package com.velrilio.sdk.custom;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomNativeEvent;
import com.velrilio.sdk.models.BidPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a network's native adapter: the loaded ads go to the core's event.
 */
public abstract class WMCustomNativeAdapter extends WMCustomBaseAdapter {
    public IWMCustomNativeEvent event;

    @Override
    public void setEvent(IWMCustomBaseEvent event) {
        this.event = (IWMCustomNativeEvent) event;
    }

    /**
     * Template-rendered (the network draws the ad) rather than drawn by the media.
     */
    public boolean isExpressRender() {
        return false;
    }

    /**
     * The native sub type from the strategy: 1 self-rendered, 2 template, 3 draw; -1 when none
     * was given.
     */
    public final int getNativeAdType() {
        if (mediaExtraInfo != null && mediaExtraInfo.get("extra_native_ad_type") instanceof Integer) {
            return (Integer) mediaExtraInfo.get("extra_native_ad_type");
        }
        return -1;
    }

    public final void callLoadSuccess(List<? extends IWMCustomNativeAdData> adDataList) {
        if (event != null) event.callLoadSuccess(new ArrayList<IWMCustomNativeAdData>(adDataList));
    }

    public final void callLoadFail(WindMillError error) {
        if (event != null) event.callLoadFail(error);
    }

    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        if (event != null) event.callLoadBiddingSuccess(bidPrice);
    }
}
