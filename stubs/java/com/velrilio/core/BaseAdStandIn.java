// Stand-in for the ad service's core ad (one placement's load): loads every source of the placement through its network adapter, settles client bidding (win to the highest price, loss to the rest) and keeps the winner for show.
package com.velrilio.core;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.function.Supplier;
import com.velrilio.sdk.core.api.ad.IWMCustomBaseAdapter;
import com.velrilio.sdk.core.api.ad.base.IAdSlot;
import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdStandIn implements IWMBaseAd {
    public final CoreStandIn core;
    public IAdSlot adSlot;
    public Activity activity;
    public Supplier autoLoadListener;
    public Supplier adSourceStatusListener;
    public Supplier filterModel;
    public Supplier channelFilter;
    public Supplier customGroupModel;
    public Supplier customMixedAdView;

    public final List<Loaded> loads = new ArrayList<>();
    public Loaded winner;
    public boolean loading;
    public int pending;
    public final StringBuilder failMessages = new StringBuilder();

    /** One source of a load: its adapter and what it answered. */
    public final class Loaded {
        public final Strategy.Source source;
        public final IWMCustomBaseAdapter adapter;
        public String bidPrice;
        public boolean answered;
        public boolean ready;
        public AdInfo adInfo;
        public final Map<String, Object> serverExtra = new HashMap<>();

        Loaded(Strategy.Source source, IWMCustomBaseAdapter adapter) {
            this.source = source;
            this.adapter = adapter;
        }

        public int price() {
            if (source.bidType == 1 && bidPrice != null) {
                try {
                    return (int) Double.parseDouble(bidPrice);
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
            return source.price;
        }

        public void onBid(BidPrice price) {
            bidPrice = price != null ? price.getPrice() : null;
        }

        public void onReady() {
            if (!answered) {
                answered = true;
                ready = true;
                settle();
            }
        }

        public void onFail(WindMillError error) {
            if (!answered) {
                answered = true;
                failMessages.append(source.networkId).append(':').append(error == null ? "" : error.getMessage()).append(';');
                settle();
            }
        }
    }

    protected BaseAdStandIn(CoreStandIn core) {
        this.core = core;
    }

    /** The adapter base class this format takes. */
    protected abstract Class<?> adapterType();

    /** The event the core gives the adapter of one source. */
    protected abstract IWMCustomBaseEvent createEvent(Loaded loaded);

    protected abstract void onLoadSuccess(String placementId);

    protected abstract void onLoadError(WindMillError error, String placementId);

    public Context context() {
        return activity != null ? activity : core.getContext();
    }

    public String placementId() {
        return adSlot != null ? adSlot.getPlacementId() : null;
    }

    @Override
    public void loadAd() {
        String placementId = placementId();
        if (loading) {
            onLoadError(TBError.ERROR_LOAD_REPEAT, placementId);
            return;
        }
        List<Strategy.Source> sources = core.strategy(context()).sources(placementId);
        if (sources.isEmpty()) {
            onLoadError(TBError.ERROR_STRATEGY_NULL, placementId);
            return;
        }
        destroyAdapters();
        failMessages.setLength(0);
        loading = true;
        for (Strategy.Source source : sources) {
            IWMCustomBaseAdapter adapter = newAdapter(source);
            if (adapter == null) {
                failMessages.append(source.networkId).append(':').append(TBError.ERROR_ADAPTER_NOT_FIND.getMessage()).append(';');
                continue;
            }
            loads.add(new Loaded(source, adapter));
        }
        pending = loads.size();
        if (pending == 0) {
            loading = false;
            onLoadError(TBError.ERROR_ADAPTER_NOT_FIND, placementId);
            return;
        }
        for (Loaded loaded : new ArrayList<>(loads)) {
            Strategy.Placement placement = core.strategy(context()).placement(placementId);
            Map<String, Object> media = new HashMap<>();
            media.put("extra_placement_id", placementId);
            media.put("extra_load_id", adSlot.getLoadId());
            media.put("extra_user_id", adSlot.getUser_id());
            media.put("extra_channel_id", loaded.source.networkId);
            media.put("extra_bid_type", loaded.source.bidType);
            media.put("extra_bid_floor", placement.floor);
            media.put("extra_interstitial_ad_type", loaded.source.subType);
            media.put("extra_native_ad_type", loaded.source.nativeType);
            media.put("extra_native_sub_type", loaded.source.subType);
            media.put("extra_ad_count", adSlot.getAdCount());
            loaded.adapter.setMediaExtraInfo(media);
            loaded.adapter.setChannelName(String.valueOf(loaded.source.networkId));
            loaded.adapter.setEvent(createEvent(loaded));
            loaded.serverExtra.put("placementId", loaded.source.placementId);
            loaded.serverExtra.put("bidFloor", placement.floor);
            loaded.serverExtra.put("eCpm", String.valueOf(loaded.source.price));
            Map<String, Object> localExtra = new HashMap<>(adSlot.getCustomData());
            localExtra.put("ad_count", adSlot.getAdCount());
            loaded.adInfo = new AdInfo(adSlot.getLoadId(), placementId, loaded.source.networkId, loaded.source.placementId, null);
            try {
                loaded.adapter.loadAd(context(), localExtra, loaded.serverExtra);
            } catch (Throwable t) {
                loaded.onFail(TBError.ERROR_ADN_LOAD);
            }
        }
    }

    public IWMCustomBaseAdapter newAdapter(Strategy.Source source) {
        try {
            Object adapter = Class.forName(source.adapterClass).getDeclaredConstructor().newInstance();
            return adapterType().isInstance(adapter) ? (IWMCustomBaseAdapter) adapter : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Once every source has answered: the highest price above the floor wins; client bidders hear
     * win or loss.
     */
    public void settle() {
        pending--;
        if (pending > 0) {
            return;
        }
        loading = false;
        Strategy.Placement placement = core.strategy(context()).placement(placementId());
        int floor = placement != null ? placement.floor : 0;
        Loaded best = null;
        for (Loaded loaded : loads) {
            if (loaded.ready && loaded.price() >= floor && (best == null || loaded.price() > best.price())) {
                best = loaded;
            }
        }
        int second = 0;
        for (Loaded loaded : loads) {
            if (loaded != best && loaded.ready && loaded.price() > second) {
                second = loaded.price();
            }
        }
        for (Loaded loaded : loads) {
            if (loaded.source.bidType != 1 || !loaded.ready) {
                continue;
            }
            WMBidResult result = new WMBidResult();
            result.adn = best != null ? best.source.networkId : 0;
            result.currency = BidPrice.CNY;
            result.isWin = loaded == best;
            result.winEcpm = String.valueOf(best != null ? best.price() : 0);
            result.lossEcpm = String.valueOf(second);
            if (!result.isWin) {
                result.loseReason = loaded.price() < floor ? WMBidResult.LoseReason.LOW_FLOOR_PRICE : WMBidResult.LoseReason.BID_FAIL;
            }
            loaded.adapter.notifyBiddingResult(result);
        }
        winner = best;
        if (best != null) {
            best.adInfo = new AdInfo(adSlot.getLoadId(), placementId(), best.source.networkId, best.source.placementId, String.valueOf(best.price()));
            onLoadSuccess(placementId());
        } else {
            TBError error = TBError.ERROR_NO_FILL.copy();
            error.setMessage(error.getMessage() + ": " + failMessages);
            onLoadError(error, placementId());
        }
    }

    public void destroyAdapters() {
        for (Loaded loaded : loads) {
            loaded.adapter.destroyAd();
        }
        loads.clear();
        winner = null;
    }

    public boolean isReady() {
        return winner != null && winner.adapter.isReady();
    }

    public AdInfo winnerInfo() {
        return winner != null ? winner.adInfo : null;
    }

    @Override
    public void destroy() {
        destroyAdapters();
        loading = false;
    }

    @Override
    public void setAdSlot(IAdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadWaterfall() {
        loadAd();
    }

    @Override
    public List<AdInfo> checkValidAdCaches() {
        return isReady() ? Collections.singletonList(winner.adInfo) : Collections.<AdInfo>emptyList();
    }

    @Override
    public String getLoadFailMessages() {
        return failMessages.toString();
    }

    @Override
    public AdInfo getAdInfo() {
        return winnerInfo();
    }

    @Override
    public void setAutoLoadListener(Supplier autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @Override
    public void setAdSourceStatusListener(Supplier adSourceStatusListener) {
        this.adSourceStatusListener = adSourceStatusListener;
    }

    @Override
    public void setFilterModel(Supplier filterModel) {
        this.filterModel = filterModel;
    }

    @Override
    public void setActivityChannelFilterList(Supplier cacheChannelFilter) {
        this.channelFilter = cacheChannelFilter;
    }

    @Override
    public void setCustomGroupModel(Supplier wmCustomAdModel) {
        this.customGroupModel = wmCustomAdModel;
    }

    @Override
    public void setCustomMixedAdView(Supplier customMixAdView) {
        this.customMixedAdView = customMixAdView;
    }
}
