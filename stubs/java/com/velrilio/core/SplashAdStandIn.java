// Stand-in for the ad service's core splash ad: loads through the strategy's splash adapters and shows the winner in the media's container.
package com.velrilio.core;

import android.view.ViewGroup;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.core.api.ad.splash.IWMCustomSplashAdapter;
import com.velrilio.sdk.core.api.ad.splash.IWMSplashAd;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomSplashEvent;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.splash.WMSplashAdListener;

import java.util.HashMap;

public class SplashAdStandIn extends BaseAdStandIn implements IWMSplashAd {
    public WMSplashAdListener listener;
    public ViewGroup showOnLoad;

    public SplashAdStandIn(CoreStandIn core) {
        super(core);
    }

    @Override
    protected Class<?> adapterType() {
        return IWMCustomSplashAdapter.class;
    }

    @Override
    public void setSplashAdListener(WMSplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener != null) listener.onSplashAdSuccessLoad(placementId);
        ViewGroup container = showOnLoad;
        showOnLoad = null;
        if (container != null) {
            showAd(container);
        }
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        showOnLoad = null;
        if (listener != null) listener.onSplashAdFailToLoad(error, placementId);
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        if (!isReady()) {
            if (listener != null) listener.onSplashAdFailToPresent(TBError.ERROR_SHOW_NOT_READY, placementId());
            return;
        }
        ((IWMCustomSplashAdapter) winner.adapter).showAd(viewGroup, new HashMap<String, Object>(winner.serverExtra));
    }

    @Override
    public void loadAdAndShow(ViewGroup viewGroup) {
        showOnLoad = viewGroup;
        loadAd();
    }

    @Override
    protected IWMCustomBaseEvent createEvent(Loaded loaded) {
        return new IWMCustomSplashEvent() {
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
            public void callSplashAdShow() {
                if (listener != null) listener.onSplashAdSuccessPresent(loaded.adInfo);
            }

            @Override
            public void callSplashAdShowError(WindMillError error) {
                if (listener != null) listener.onSplashAdFailToPresent(error, placementId());
            }

            @Override
            public void callSplashAdSkipped() {
                callSplashAdClosed();
            }

            @Override
            public void callSplashAdClosed() {
                if (listener != null) listener.onSplashClosed(loaded.adInfo, null);
            }

            @Override
            public void callSplashAdClick() {
                if (listener != null) listener.onSplashAdClicked(loaded.adInfo);
            }
        };
    }
}
