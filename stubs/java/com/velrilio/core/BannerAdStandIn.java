// Stand-in for the ad service's core banner ad: loads through the strategy's banner adapters, hands the banner view to the media and, while the banner is on screen, loads again every refresh interval.
package com.velrilio.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMBannerRefreshListener;
import com.velrilio.sdk.banner.WMBannerTransferListener;
import com.velrilio.sdk.core.api.ad.banner.IWMBannerAd;
import com.velrilio.sdk.core.api.ad.banner.IWMCustomBannerAdapter;
import com.velrilio.sdk.core.api.ad.base.IAdSlot;
import com.velrilio.sdk.core.api.event.IWMCustomBannerEvent;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;

public class BannerAdStandIn extends BaseAdStandIn implements IWMBannerAd {
    public WMBannerTransferListener listener;
    public WMBannerRefreshListener refreshListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean refreshing;
    public final Runnable refreshTask = this::refresh;

    public BannerAdStandIn(CoreStandIn core) {
        super(core);
    }

    @Override
    protected Class<?> adapterType() {
        return WMCustomBannerAdapter.class;
    }

    @Override
    public void setBannerAdListener(WMBannerTransferListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBannerRefreshListener(WMBannerRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setAdSlot(IAdSlot adSlot) {
        super.setAdSlot(adSlot);
    }

    public View bannerView() {
        return winner != null ? ((IWMCustomBannerAdapter) winner.adapter).getBannerView() : null;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener == null) {
            return;
        }
        if (refreshing) {
            refreshing = false;
            listener.onAdAutoRefreshed(winnerInfo(), bannerView());
        } else {
            listener.onAdLoadSuccess(bannerView(), placementId);
        }
        scheduleRefresh();
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        if (listener == null) {
            return;
        }
        if (refreshing) {
            refreshing = false;
            listener.onAdAutoRefreshFail(error, placementId);
            scheduleRefresh();
        } else {
            listener.onAdLoadError(error, placementId);
        }
    }

    public void scheduleRefresh() {
        Strategy.Placement placement = core.strategy(context()).placement(placementId());
        handler.removeCallbacks(refreshTask);
        if (placement != null && placement.refreshSeconds > 0) {
            handler.postDelayed(refreshTask, placement.refreshSeconds * 1000L);
        }
    }

    /**
     * Loads again only while the media's view says it can be seen; otherwise waits another interval.
     */
    public void refresh() {
        if (refreshListener != null && refreshListener.isCanRefresh()) {
            refreshing = true;
            loads.clear();
            loadAd();
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public boolean unableAnimation(View view) {
        return false;
    }

    @Override
    public boolean needInVisible(View view) {
        return false;
    }

    @Override
    public void visibleChange(boolean isToShow, View view) {
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(refreshTask);
        super.destroy();
    }

    @Override
    protected IWMCustomBaseEvent createEvent(Loaded loaded) {
        return new IWMCustomBannerEvent() {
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
            public void callBannerAdShow() {
                if (listener != null) listener.onAdShown(loaded.adInfo);
            }

            @Override
            public void callBannerAdShowError(WindMillError error) {
                if (listener != null) listener.onAdLoadError(error, placementId());
            }

            @Override
            public void callBannerAdClick() {
                if (listener != null) listener.onAdClicked(loaded.adInfo);
            }

            @Override
            public void callBannerAdClosed() {
                if (listener != null) listener.onAdClosed(loaded.adInfo);
            }
        };
    }
}
