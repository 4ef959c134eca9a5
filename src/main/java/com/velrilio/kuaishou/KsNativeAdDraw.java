/*
 * Loads draw-format ads through the Ks SDK load manager and adapts them for the mediation layer,
 * acting as its own DrawAdListener so that results come back to onDrawAdLoad or onError. loadAd
 * must run first: it stores the Context weakly and starts the request, and onDrawAdLoad then wraps
 * each returned KsDrawAd in a KsNativeDrawAdData and appends it to the inherited nativeAdDataList.
 * notifyBiddingResult and getMediaExtraOption read that same list later, and destroyAd drops the
 * Context reference.
 */
package com.velrilio.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAdDraw extends KsNativeAd implements KsLoadManager.DrawAdListener {
    private static final String TAG = "kuaishou.KsNativeAdDraw";
    /**
     * Held weakly so that a pending load does not keep the caller's context alive, which means it
     * may read as null by the time ads arrive.
     */
    private WeakReference<Context> contextRef;

    public KsNativeAdDraw(WMCustomNativeAdapter customNativeAdapter, AdListener listener) {
        super(customNativeAdapter, listener);
    }

    @Override
    public void loadAd(KsScene.Builder builder, Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        contextRef = new WeakReference<>(context);
        // localExtras and serverExtras are not read here, so the scene built from the builder is
        // the whole request.
        KsAdSDK.getLoadManager().loadDrawAd(builder.build(), this);
    }

    /**
     * @param result 竞价结果
     */
    @Override
    public void notifyBiddingResult(WMBidResult result) {
        if (null == nativeAdDataList || nativeAdDataList.isEmpty()) {
            return;
        }
        // Every wrapped ad gets the same bid result, and AdapterProxy picks the callback: a win
        // passes the second and third prices to the ad, and a loss reports the reason to it.
        for (int i = 0; i < nativeAdDataList.size(); i++) {
            KsNativeDrawAdData nativeAdData = (KsNativeDrawAdData) nativeAdDataList.get(i);
            final KsDrawAd ksDrawAd = (KsDrawAd) nativeAdData.getOriginNativeAdData();
            // A null origin ad ends the method, so entries after it get no notification.
            if (null == ksDrawAd) {
                return;
            }
            AdapterProxy.notifyBiddingResult(result, new AdapterProxy.BidResultCallback() {
                @Override
                public void onWin(long secondPrice, long thirdPrice) {
                    ksDrawAd.setBidEcpm(secondPrice, thirdPrice);
                }

                @Override
                public void onLose(int reason, AdExposureFailedReason adn) {
                    ksDrawAd.reportAdExposureFailed(reason, adn);
                }
            });
        }
    }

    /**
     * 获取广告的请求id
     *
     * @return 广告的请求id
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (null == nativeAdDataList || nativeAdDataList.isEmpty()) {
            return Collections.emptyMap();
        }
        // Only the first loaded ad is consulted, and AdapterProxy.getRequestId turns its media
        // extra info into the returned map.
        KsNativeDrawAdData nativeAdData = (KsNativeDrawAdData) nativeAdDataList.get(0);
        KsDrawAd ksDrawAd = (KsDrawAd) nativeAdData.getOriginNativeAdData();
        return AdapterProxy.getRequestId(ksDrawAd.getMediaExtraInfo());
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + "; " + message);
        // The SDK's code and message are forwarded unchanged.
        if (null != listener) {
            WMAdapterError adapterError = new WMAdapterError(code, message);
            listener.onNativeAdFailToLoad(adapterError);
        }
    }

    /**
     * @param list 广告列表
     */
    @Override
    public void onDrawAdLoad(List<KsDrawAd> list) {
        LogFactory.getLogger().i(TAG, () -> "onDrawAdLoad: " + (list == null ? "null" : list.size()));
        if (null != list && !list.isEmpty()) {
            // Ends as the first non-zero eCPM in list order rather than the largest: eCPMs 0, 350
            // and 500 give 350, and it stays 0 only if every ad reports 0.
            int max_price = 0;
            for (int i = 0; i < list.size(); i++) {
                KsDrawAd ksDrawAd = list.get(i);
                if (ksDrawAd != null) {
                    if (max_price == 0) {
                        max_price = ksDrawAd.getECPM();
                    }
                    // Before the list is handed on, each ad's bid eCPM is set to its own eCPM with
                    // a third price of 0.
                    ksDrawAd.setBidEcpm(ksDrawAd.getECPM(), 0L);
                    // contextRef is null if loadAd never ran, and get() returns null once the
                    // context is collected; in either case the data object receives a null
                    // context.
                    KsNativeDrawAdData nativeAdData = new KsNativeDrawAdData(contextRef != null ? contextRef.get() : null, ksDrawAd);
                    nativeAdDataList.add(nativeAdData);
                }
            }
            if (null != listener) {
                // A non-empty list made only of nulls still lands here, reporting success with
                // price "0" and adding no entries.
                listener.onNativeAdLoadSuccess(nativeAdDataList, String.valueOf(max_price));
            }
            return;
        }
        // Reached only for a null or empty list; the reported error is a copy of ERROR_ADN_LOAD
        // tagged with EMPTY_CALLBACK and given an extended message.
        if (null != listener) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
            listener.onNativeAdFailToLoad(adapterError);
        }
    }
}
