package com.velrilio.sdk.custom;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.banner.IWMCustomBannerAdapter;
import com.velrilio.sdk.core.api.event.IWMCustomBannerEvent;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.models.BidPrice;

/**
 * Base of a network's banner adapter: what the network reports goes to the core's event.
 */
public abstract class WMCustomBannerAdapter extends WMCustomBaseAdapter implements IWMCustomBannerAdapter {
    public IWMCustomBannerEvent event;

    @Override
    public void setEvent(IWMCustomBaseEvent event) {
        this.event = (IWMCustomBannerEvent) event;
    }

    public final void callLoadSuccess() {
        if (event != null) event.callLoadSuccess();
    }

    public final void callLoadFail(WindMillError error) {
        if (event != null) event.callLoadFail(error);
    }

    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        if (event != null) event.callLoadBiddingSuccess(bidPrice);
    }

    public final void callBannerAdShow() {
        if (event != null) event.callBannerAdShow();
    }

    public final void callBannerAdShowError(WindMillError error) {
        if (event != null) event.callBannerAdShowError(error);
    }

    public final void callBannerAdClick() {
        if (event != null) event.callBannerAdClick();
    }

    public final void callBannerAdClosed() {
        if (event != null) event.callBannerAdClosed();
    }
}
