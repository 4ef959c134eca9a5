package com.velrilio.sdk.custom;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.interstitial.IWMCustomInterstitialAdapter;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomVideoEvent;
import com.velrilio.sdk.models.BidPrice;

/**
 * Base of a network's interstitial adapter: what the network reports goes to the core's event.
 */
public abstract class WMCustomInterstitialAdapter extends WMCustomBaseAdapter implements IWMCustomInterstitialAdapter {
    public IWMCustomVideoEvent event;

    @Override
    public void setEvent(IWMCustomBaseEvent event) {
        this.event = (IWMCustomVideoEvent) event;
    }

    /**
     * The interstitial's sub type from the strategy: 0 regular, 1 full screen, 2 express; -1 when
     * none was given.
     */
    public final int getInterstitialAdType() {
        if (mediaExtraInfo != null && mediaExtraInfo.get("extra_interstitial_ad_type") instanceof Integer) {
            return (Integer) mediaExtraInfo.get("extra_interstitial_ad_type");
        }
        return -1;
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

    public final void callVideoAdShow() {
        if (event != null) event.callVideoAdShow();
    }

    public final void callVideoAdPlayComplete() {
        if (event != null) event.callVideoAdPlayComplete();
    }

    public final void callVideoAdPlayError(WindMillError error) {
        if (event != null) event.callVideoAdPlayError(error);
    }

    public final void callVideoAdClosed() {
        if (event != null) event.callVideoAdClosed();
    }

    public final void callVideoAdClick() {
        if (event != null) event.callVideoAdClick();
    }

    public final void callVideoAdSkipped() {
        if (event != null) event.callVideoAdSkipped();
    }

    public final void callVideoAdDownload() {
        if (event != null) event.callVideoAdDownload();
    }
}
