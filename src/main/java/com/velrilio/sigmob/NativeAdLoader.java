package com.velrilio.sigmob;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.release.WindNativeAdAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads the network's self-rendered native ads for the adapter and wraps each for the core.
 */
public class NativeAdLoader implements WindNativeUnifiedAd.WindNativeAdLoadListener {
    public final NativeAdAdapter adapter;
    public final NativeAdCallback.LoadListener listener;
    public WindNativeUnifiedAd nativeAd;
    public final List<WindNativeAdAdapter> loaded = new ArrayList<>();

    public NativeAdLoader(NativeAdAdapter adapter, NativeAdCallback.LoadListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public void loadAd(String placementId, Map<String, Object> extOption, Map<String, Object> customObject) {
        Object count = extOption != null ? extOption.get("ad_count") : null;
        WindNativeAdRequest request = new WindNativeAdRequest(placementId, adapter.getUserId(),
                count instanceof Integer ? (Integer) count : 1, extOption);
        request.setExtOptions(AdapterProxy.createExtOptions(NativeAdAdapter.LOG_TAG, adapter));
        nativeAd = new WindNativeUnifiedAd(request);
        nativeAd.setNativeAdLoadListener(this);
        if (adapter.getBiddingType() == 0) {
            nativeAd.loadAd(adapter.getHbResponseStr());
        } else {
            nativeAd.loadAd();
        }
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isReady();
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        if (nativeAd != null) nativeAd.sendWinNotificationWithInfo(info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        if (nativeAd != null) nativeAd.sendLossNotificationWithInfo(info);
    }

    public Map<String, Object> getMediaExtraOption() {
        return nativeAd != null ? AdapterProxy.getMediaExtraOption(nativeAd.getSaasOptions()) : Collections.<String, Object>emptyMap();
    }

    @Override
    public void onAdError(WindAdError error, String placementId) {
        listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onAdLoad(List<WindNativeAdData> ads, String placementId) {
        if (ads == null || ads.isEmpty()) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            return;
        }
        loaded.clear();
        for (WindNativeAdData data : ads) {
            loaded.add(new WindNativeAdAdapter(data));
        }
        listener.onNativeAdLoadSuccess(new ArrayList<>(loaded), nativeAd.getEcpm());
    }
}
