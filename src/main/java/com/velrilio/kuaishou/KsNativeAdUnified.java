/*
 * Loads self-rendered native ads through the Ks SDK, with this class as the NativeAdListener.
 * loadAd reads two flags from serverExtras, keeps the Context weakly and starts the request.
 * onNativeAdLoad then wraps each ad in a KsNativeUnifiedAdData that receives those flags, and
 * reports the list and a price. notifyBiddingResult and getMediaExtraOption later work over the
 * same inherited nativeAdDataList, and destroyAd releases the Context.
 */
package com.velrilio.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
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

public class KsNativeAdUnified extends KsNativeAd implements KsLoadManager.NativeAdListener {

    private static final String TAG = "kuaishou.KsNativeAdUnified";
    private WeakReference<Context> contextRef;
    /**
     * Both flags are captured at load time and handed to each data object, so changing them after
     * a load does not affect ads that are already wrapped.
     */
    private boolean enableSound;

    private boolean showDownloadDialog;

    public KsNativeAdUnified(WMCustomNativeAdapter customNativeAdapter, AdListener listener) {
        super(customNativeAdapter, listener);
    }

    @Override
    public void loadAd(KsScene.Builder builder, Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        contextRef = new WeakReference<>(context);
        Object object = serverExtras.get("showDownloadDialog");
        // The download dialog is on only for the exact string "1"; any other value, including an
        // Integer 1 or a missing key, turns it off.
        showDownloadDialog ="1".equals(object);
        object = serverExtras.get("autoPlayMuted");
        // Sound is enabled only for the exact string "0"; otherwise videos start muted.
        enableSound = "0".equals(object);

        // localExtras is not read by this load.
        KsAdSDK.getLoadManager().loadNativeAd(builder.build(), this);
    }

    /**
     * @param result 竞价结果
     */
    @Override
    public void notifyBiddingResult(WMBidResult result) {
        if (null == nativeAdDataList || nativeAdDataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < nativeAdDataList.size(); i++) {
            KsNativeUnifiedAdData nativeAdData = (KsNativeUnifiedAdData) nativeAdDataList.get(i);
            final com.kwad.sdk.api.KsNativeAd ksNativeAd = (com.kwad.sdk.api.KsNativeAd) nativeAdData.getOriginNativeAdData();
            // A null origin ad stops the whole loop, so later entries get no notification.
            if (null == ksNativeAd) {
                return;
            }
            // A win sets the second and third prices on the ad, and a loss reports the
            // exposure-failure reason to it.
            AdapterProxy.notifyBiddingResult(result, new AdapterProxy.BidResultCallback() {
                @Override
                public void onWin(long secondPrice, long thirdPrice) {
                    ksNativeAd.setBidEcpm(secondPrice, thirdPrice);
                }

                @Override
                public void onLose(int reason, AdExposureFailedReason adn) {
                    ksNativeAd.reportAdExposureFailed(reason, adn);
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
        KsNativeUnifiedAdData nativeAdData = (KsNativeUnifiedAdData) nativeAdDataList.get(0);
        // Only the first ad is consulted; AdapterProxy.getRequestId converts its media extra info
        // into the returned map.
        com.kwad.sdk.api.KsNativeAd ksNativeAd = (com.kwad.sdk.api.KsNativeAd) nativeAdData.getOriginNativeAdData();
        return AdapterProxy.getRequestId(ksNativeAd.getMediaExtraInfo());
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
        if (null != listener) {
            // The SDK's own code and message are passed through unchanged.
            WMAdapterError adapterError = new WMAdapterError(code, message);
            listener.onNativeAdFailToLoad(adapterError);
        }
    }

    /**
     * @param list 广告列表
     */
    @Override
    public void onNativeAdLoad(List<com.kwad.sdk.api.KsNativeAd> list) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdLoad: " + (list == null ? "null" : list.size()));
        if (null != list && !list.isEmpty()) {
            // Ends as the first non-zero eCPM seen, not the largest: eCPMs 0, 200 and 80 yield
            // 200, and all-zero eCPMs yield 0.
            int max_price = 0;
            for (int i = 0; i < list.size(); i++) {
                com.kwad.sdk.api.KsNativeAd ksNativeAd = list.get(i);
                if (null != ksNativeAd) {
                    if (max_price == 0) {
                        max_price = ksNativeAd.getECPM();
                    }
                    // The ad's bid eCPM is set to its own eCPM, with a third price of 0.
                    ksNativeAd.setBidEcpm(ksNativeAd.getECPM(), 0L);
                    // A collected or never-set context reaches the data object as null, together
                    // with the flags captured in loadAd.
                    KsNativeUnifiedAdData nativeAdData = new KsNativeUnifiedAdData(contextRef != null ? contextRef.get() : null, ksNativeAd, showDownloadDialog, enableSound);
                    nativeAdDataList.add(nativeAdData);
                }
            }
            if (null != listener) {
                // A list holding only nulls still reports success, with price "0" and no new
                // entries.
                listener.onNativeAdLoadSuccess(nativeAdDataList, String.valueOf(max_price));
            }
            return;
        }
        // Reached only for a null or empty list; the error is a copy of ERROR_ADN_LOAD with
        // internal code EMPTY_CALLBACK and an extended message.
        if (null != listener) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
            listener.onNativeAdFailToLoad(adapterError);
        }
    }
}
