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
     * How the placement's ads render, from the strategy: 0 template (the network draws), 1 drawn
     * by the media; -1 when none was given.
     */
    public final int getNativeAdType() {
        return extraInt("extra_native_ad_type", -1);
    }

    /**
     * The template's kind, from the strategy: 1 feed, 2 draw (full-screen video feed).
     */
    public final int getNativeSubType() {
        return extraInt("extra_native_sub_type", -1);
    }

    /**
     * How many ads the media asked for.
     */
    public final int getAdCount() {
        return extraInt("extra_ad_count", 1);
    }

    private int extraInt(String key, int fallback) {
        if (mediaExtraInfo != null && mediaExtraInfo.get(key) instanceof Integer) {
            return (Integer) mediaExtraInfo.get(key);
        }
        return fallback;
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
