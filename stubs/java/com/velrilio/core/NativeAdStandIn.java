// Stand-in for the ad service's core native ad: loads through the strategy's native adapters and gives the media the winner's ads.
package com.velrilio.core;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.core.api.ad.feed.IWMNativeAd;
import com.velrilio.sdk.core.api.event.IWMCustomBaseEvent;
import com.velrilio.sdk.core.api.event.IWMCustomNativeEvent;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdStandIn extends BaseAdStandIn implements IWMNativeAd {
    public WMNativeAdLoadListener listener;
    public final Map<Loaded, List<IWMCustomNativeAdData>> loaded = new HashMap<>();

    /** A loaded native ad as the media gets it. */
    public static final class NativeAdData extends WMNativeAdData {
        public final IWMCustomNativeAdData data;

        NativeAdData(IWMCustomNativeAdData data) {
            this.data = data;
        }
    }

    public NativeAdStandIn(CoreStandIn core) {
        super(core);
    }

    @Override
    protected Class<?> adapterType() {
        return WMCustomNativeAdapter.class;
    }

    @Override
    public void setNativeAdLoadListener(WMNativeAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public List<WMNativeAdData> getNativeADDataList() {
        List<WMNativeAdData> out = new ArrayList<>();
        List<IWMCustomNativeAdData> list = winner != null ? loaded.get(winner) : null;
        if (list != null) {
            for (IWMCustomNativeAdData data : list) {
                out.add(new NativeAdData(data));
            }
        }
        return out;
    }

    @Override
    protected void onLoadSuccess(String placementId) {
        if (listener != null) listener.onFeedAdLoad(placementId);
    }

    @Override
    protected void onLoadError(WindMillError error, String placementId) {
        if (listener != null) listener.onError(error, placementId);
    }

    @Override
    protected IWMCustomBaseEvent createEvent(Loaded source) {
        return new IWMCustomNativeEvent() {
            @Override
            public void callLoadSuccess(List<IWMCustomNativeAdData> adDataList) {
                loaded.put(source, adDataList);
                source.onReady();
            }

            @Override
            public void callLoadFail(WindMillError error) {
                source.onFail(error);
            }

            @Override
            public void callLoadBiddingSuccess(BidPrice bidPrice) {
                source.onBid(bidPrice);
            }
        };
    }
}
