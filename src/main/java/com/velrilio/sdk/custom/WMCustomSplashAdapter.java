package com.velrilio.sdk.custom;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.splash.IWMCustomSplashAdapter;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomSplashEvent;
import com.velrilio.sdk.models.BidPrice;

/**
 * Base of a network's splash adapter: what the network reports goes to the core's event.
 */
public abstract class WMCustomSplashAdapter extends WMCustomBaseAdapter implements IWMCustomSplashAdapter {
    public IWMCustomSplashEvent event;

    @Override
    public void setEvent(IWMCustomBaseEvent event) {
        this.event = (IWMCustomSplashEvent) event;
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

    public final void callSplashAdShow() {
        if (event != null) event.callSplashAdShow();
    }

    public final void callSplashAdShowError(WindMillError error) {
        if (event != null) event.callSplashAdShowError(error);
    }

    public final void callSplashAdSkipped() {
        if (event != null) event.callSplashAdSkipped();
    }

    public final void callSplashAdClosed() {
        if (event != null) event.callSplashAdClosed();
    }

    public final void callSplashAdClick() {
        if (event != null) event.callSplashAdClick();
    }
}
