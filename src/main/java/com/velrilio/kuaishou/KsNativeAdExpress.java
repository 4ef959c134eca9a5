/*
 * Loads template feed ads through the Ks SDK, with this class as the FeedAdListener. loadAd must
 * come first: it clears the shared nativeAdDataList, works out a pixel width and the sound flag
 * from the extras, keeps the Context weakly and starts the request. onFeedAdLoad gives each
 * returned KsFeedAd a video config built from that flag, wraps it in a KsNativeExpressAdData and
 * reports the list with a price. Bidding results and request-id lookups later work over the same
 * list, and destroyAd releases the Context.
 */
package com.velrilio.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.UIUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAdExpress extends KsNativeAd implements KsLoadManager.FeedAdListener {

    private static final String TAG = "kuaishou.KsNativeAdExpress";

    private WeakReference<Context> contextRef;
    /**
     * Set in loadAd and read later in onFeedAdLoad, so it only takes effect for ads from a load
     * that this instance started.
     */
    private boolean enableSound;

    public KsNativeAdExpress(WMCustomNativeAdapter customNativeAdapter, AdListener listener) {
        super(customNativeAdapter, listener);
    }

    @Override
    public void loadAd(KsScene.Builder builder, Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        // Clearing first keeps a reload from appending to the previous results, which later
        // bidding and request-id lookups would also read.
        nativeAdDataList.clear();
        int width = 1020; // 默认宽度1020px
        try {
            String adWidth = "ad_key_width";
            Object object = localExtras.get(adWidth);
            if (object != null) {
                // The value must be an Integer: any other type throws inside the try, and the
                // catch below restores the default.
                int _width = (int) object;
                // A width of 0 counts as unset and keeps 1020 px; any other value is taken as dp
                // and converted with UIUtils.dp2px.
                if (_width != 0) {
                    // 非0时按dp转换为像素
                    width = UIUtils.dp2px(context, _width);
                }
            }
            object = serverExtras.get("autoPlayMuted");
            // Sound is on only when the value is exactly the string "0"; a missing key, "1" or an
            // Integer 0 all leave the video muted.
            enableSound = "0".equals(object);
        } catch (Exception e) {
            // A null extras map, or a bad width type, lands here, which also resets a width that
            // was already converted and leaves sound off.
            width = 1020;
            enableSound = false;
        }
        builder.width(width);
        contextRef = new WeakReference<>(context);
        KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), this);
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
            KsNativeExpressAdData nativeAdData = (KsNativeExpressAdData) nativeAdDataList.get(i);
            final KsFeedAd ksFeedAd = (KsFeedAd) nativeAdData.getOriginNativeAdData();
            // A null origin ad ends the method, so later entries receive no bid result.
            if (null == ksFeedAd) {
                return;
            }
            // On a win the second and third prices go to the feed ad; on a loss the reason is
            // reported to it.
            AdapterProxy.notifyBiddingResult(result, new AdapterProxy.BidResultCallback() {
                @Override
                public void onWin(long secondPrice, long thirdPrice) {
                    ksFeedAd.setBidEcpm(secondPrice, thirdPrice);
                }

                @Override
                public void onLose(int reason, AdExposureFailedReason adn) {
                    ksFeedAd.reportAdExposureFailed(reason, adn);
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
        // Only the first ad's media extra info feeds AdapterProxy.getRequestId, which builds the
        // returned map.
        KsNativeExpressAdData nativeAdData = (KsNativeExpressAdData) nativeAdDataList.get(0);
        KsFeedAd ksFeedAd = (KsFeedAd) nativeAdData.getOriginNativeAdData();
        return AdapterProxy.getRequestId(ksFeedAd.getMediaExtraInfo());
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
            // The SDK code and message pass through unchanged to the failure callback.
            WMAdapterError adapterError = new WMAdapterError(code, message);
            listener.onNativeAdFailToLoad(adapterError);
        }
    }

    /**
     * @param list 广告列表
     */
    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        LogFactory.getLogger().i(TAG, () -> "onFeedAdLoad: " + (list == null ? "null" : list.size()));
        if (null != list && !list.isEmpty()) {
            // Keeps the first non-zero eCPM, not the maximum: eCPMs 0, 120 and 900 report 120.
            int max_price = 0;
            for (int i = 0; i < list.size(); i++) {
                KsFeedAd ksFeedAd = list.get(i);
                if (null != ksFeedAd) {
                    if (max_price == 0) {
                        max_price = ksFeedAd.getECPM();
                    }
                    // Each ad's bid eCPM is set to its own eCPM, with a third price of 0.
                    ksFeedAd.setBidEcpm(ksFeedAd.getECPM(), 0L);
                    KsAdVideoPlayConfig ksAdVideoPlayConfig = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(enableSound)
                            .dataFlowAutoStart(true) // 流量环境下也自动播放
                            .build();
                    // The config must be set before wrapping so that the data object gets an ad
                    // that already carries the sound and autoplay settings.
                    ksFeedAd.setVideoPlayConfig(ksAdVideoPlayConfig);
                    // The context may be null if it was collected, or if loadAd never ran.
                    KsNativeExpressAdData nativeAdData = new KsNativeExpressAdData(contextRef != null ? contextRef.get() : null, ksFeedAd);
                    nativeAdDataList.add(nativeAdData);
                }
            }
            if (null != listener) {
                // Null entries are skipped, so a list of only nulls reports success with price "0"
                // and an empty list.
                listener.onNativeAdLoadSuccess(nativeAdDataList, String.valueOf(max_price));
            }
            return;
        }
        // Reached only for a null or empty list; the error copies ERROR_ADN_LOAD, tags it
        // EMPTY_CALLBACK and appends to its message.
        if (null != listener) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 143");
            WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
            listener.onNativeAdFailToLoad(adapterError);
        }
    }
}
