// Stand-in for the ad service's core interstitial ad: loads through the strategy's interstitial adapters and hands their events to the media's listener.
package com.velrilio.core;

import android.app.Activity;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.core.api.ad.interstitial.IWMCustomInterstitialAdapter;
import com.velrilio.sdk.core.api.ad.interstitial.IWMInterstitialAd;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomVideoEvent;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdStandIn extends BaseAdStandIn implements IWMInterstitialAd {
    public WMInterstitialAdListener listener;

    public InterstitialAdStandIn(CoreStandIn core) {
        super(core);
    }

    @Override
    protected Class<?> adapterType() {
        return IWMCustomInterstitialAdapter.class;
    }

    @Override
    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener != null) listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        if (listener != null) listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    public void showAd(Activity activity, Map<String, String> options) {
        if (!isReady()) {
            if (listener != null) listener.onInterstitialAdPlayError(TBError.ERROR_SHOW_NOT_READY, placementId());
            return;
        }
        ((IWMCustomInterstitialAdapter) winner.adapter).showAd(activity, options == null ? new HashMap<String, String>() : new HashMap<>(options), winner.serverExtra);
    }

    @Override
    protected IWMCustomBaseEvent createEvent(Loaded loaded) {
        return new IWMCustomVideoEvent() {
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
                if (listener != null) listener.onInterstitialAdPlayStart(loaded.adInfo);
            }

            @Override
            public void callVideoAdPlayComplete() {
                if (listener != null) listener.onInterstitialAdPlayEnd(loaded.adInfo);
            }

            @Override
            public void callVideoAdPlayError(WindMillError error) {
                if (listener != null) listener.onInterstitialAdPlayError(error, placementId());
            }

            @Override
            public void callVideoAdClosed() {
                if (listener != null) listener.onInterstitialAdClosed(loaded.adInfo);
            }

            @Override
            public void callVideoAdClick() {
                if (listener != null) listener.onInterstitialAdClicked(loaded.adInfo);
            }

            @Override
            public void callVideoAdSkipped() {
            }

            @Override
            public void callVideoAdDownload() {
            }
        };
    }
}
