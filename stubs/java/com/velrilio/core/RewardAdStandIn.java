// Stand-in for the ad service's core rewarded-video ad: loads through the strategy's reward adapters and hands their play events to the media's listener.
package com.velrilio.core;

import android.app.Activity;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.core.api.ad.reward.IWMCustomRewardAdapter;
import com.velrilio.sdk.core.api.ad.reward.IWMRewardAd;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomRewardEvent;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.HashMap;
import java.util.Map;

public class RewardAdStandIn extends BaseAdStandIn implements IWMRewardAd {
    public WMRewardAdListener listener;
    public boolean showing;

    public RewardAdStandIn(CoreStandIn core) {
        super(core);
    }

    @Override
    protected Class<?> adapterType() {
        return IWMCustomRewardAdapter.class;
    }

    @Override
    public void setRewardAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener != null) listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        if (listener != null) listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    public void showAd(Activity activity, Map<String, String> options) {
        if (showing) {
            if (listener != null) listener.onVideoAdPlayError(TBError.ERROR_SHOW_REPEAT, placementId());
            return;
        }
        if (!isReady()) {
            if (listener != null) listener.onVideoAdPlayError(TBError.ERROR_SHOW_NOT_READY, placementId());
            return;
        }
        showing = true;
        Loaded shown = winner;
        ((IWMCustomRewardAdapter) shown.adapter).showAd(activity, options == null ? new HashMap<String, String>() : new HashMap<>(options), shown.serverExtra);
    }

    @Override
    protected IWMCustomBaseEvent createEvent(Loaded loaded) {
        return new IWMCustomRewardEvent() {
            @Override
            public void callLoadFail(WindMillError error) {
                loaded.onFail(error);
            }

            @Override
            public void callLoadBiddingSuccess(BidPrice bidPrice) {
                loaded.onBid(bidPrice);
            }

            @Override
            public void callLoadSuccess() {
                loaded.onReady();
            }

            @Override
            public void callVideoAdShow() {
                if (listener != null) listener.onVideoAdPlayStart(loaded.adInfo);
            }

            @Override
            public void callVideoAdPlayComplete() {
                if (listener != null) listener.onVideoAdPlayEnd(loaded.adInfo);
            }

            @Override
            public void callVideoAdPlayError(WindMillError error) {
                showing = false;
                if (listener != null) listener.onVideoAdPlayError(error, placementId());
            }

            @Override
            public void callVideoAdClosed() {
                showing = false;
                if (listener != null) listener.onVideoAdClosed(loaded.adInfo);
            }

            @Override
            public void callVideoAdClick() {
                if (listener != null) listener.onVideoAdClicked(loaded.adInfo);
            }

            @Override
            public void callVideoAdSkipped() {
            }

            @Override
            public void callVideoAdDownload() {
            }

            @Override
            public void callVideoAdReward(boolean isReward) {
                callVideoAdRewardWithData(isReward, null);
            }

            @Override
            public void callVideoAdRewardWithData(boolean isReward, Map<String, Object> info) {
                if (listener != null) listener.onVideoRewarded(loaded.adInfo, new WMRewardInfo(isReward, info));
            }
        };
    }
}
