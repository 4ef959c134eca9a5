/*
 * Abstract base for native ad loaders: it holds the native adapter, the listener that receives
 * load results, and the list of loaded ad data that subclasses fill. Subclasses implement loading,
 * bid-result notification and media extras, while readiness and teardown are handled here.
 */
package com.velrilio.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsScene;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class KsNativeAd {

    protected WMCustomNativeAdapter nativeAdapter;
    protected AdListener listener;

    /**
     * Never null; readiness depends only on whether it has entries.
     */
    protected List<WMCustomNativeAdData> nativeAdDataList = new ArrayList<>();

    public KsNativeAd(WMCustomNativeAdapter nativeAdapter, AdListener listener) {
        this.nativeAdapter = nativeAdapter;
        this.listener = listener;
    }

    public interface AdListener {
        void onNativeAdLoadSuccess(List<WMCustomNativeAdData> adList, String codeId);

        void onNativeAdFailToLoad(WMAdapterError error);
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Object getChannelObject() {
        return null;
    }

    /**
     * Unlike the interstitial loaders, this receives an already built scene builder rather than a
     * slot id.
     */
    public abstract void loadAd(KsScene.Builder builder, Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void notifyBiddingResult(WMBidResult info);

    public abstract Map<String, Object> getMediaExtraOption();

    public boolean isReady() {
        return !nativeAdDataList.isEmpty();
    }

    /**
     * Drops the listener and the adapter and empties the list, so isReady returns false
     * afterwards.
     */
    public void destroyAd() {
        if (listener != null) {
            listener = null;
        }
        if (nativeAdapter != null) {
            nativeAdapter = null;
        }
        nativeAdDataList.clear();
    }

}
