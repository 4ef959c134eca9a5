package com.velrilio.sdk.custom;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.reward.IWMCustomRewardAdapter;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomRewardEvent;
import com.velrilio.sdk.models.BidPrice;

import java.util.Collections;
import java.util.Map;

/**
 * Base of a network's rewarded-video adapter: what the network reports goes to the core's event.
 */
public abstract class WMCustomRewardAdapter extends WMCustomBaseAdapter implements IWMCustomRewardAdapter {
    public IWMCustomRewardEvent event;

    @Override
    public void setEvent(IWMCustomBaseEvent event) {
        this.event = (IWMCustomRewardEvent) event;
    }

    @Override
    public Map<String, Object> getRewardExtraOption() {
        return Collections.emptyMap();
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

    public final void callVideoAdReward(boolean isReward) {
        if (event != null) event.callVideoAdReward(isReward);
    }

    public final void callVideoAdRewardWithData(boolean isReward, Map<String, Object> info) {
        if (event != null) event.callVideoAdRewardWithData(isReward, info);
    }
}
