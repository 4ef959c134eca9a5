/*
 * Requests draw-style feed ads from the ad SDK for the mediation layer and reports the outcome
 * through the listener inherited from GroNativeAd. loadAd clears nativeAdDataList, takes the slot
 * size from localData or the screen, and registers this object as the load callback. The SDK then
 * calls onError or onDrawFeedAdLoad, which end in onNativeAdFailToLoad or onNativeAdLoadSuccess.
 * Loaded ads are wrapped in GroNativeExpressDrawAdData and appended to nativeAdDataList.
 * getChannelObject, win, loss and getMediaExtraInfo act only on the first entry, and they do
 * nothing or return null until a load has filled the list.
 */
package com.velrilio.elnoto;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.common.util.UIUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The type Windmill custom bridge native ad.
 */
public class GroNativeDrawExpressAd extends GroNativeAd implements TTAdNative.DrawFeedAdListener {
    private static final String TAG = "elnoto.GroNativeAdNormalAd";

    @Override
    public Object getChannelObject() {
        // Only the first wrapped ad is exposed; an empty list or a null first entry gives null.
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty() && nativeAdDataList.get(0) != null) {
            return nativeAdDataList.get(0).getOriginNativeAdData();
        }

        return null;
    }

    public GroNativeDrawExpressAd(WMCustomNativeAdapter ksCustomAdapter, AdListener adListener) {
        super(ksCustomAdapter, adListener);
    }

    @Override
    public void loadAd(AdSlot.Builder adSlotBuilder, TTAdNative mTTAdNative, Context activity, Map<String, Object> localData, Map<String, Object> serverData) {
        // Clearing first keeps ads from an earlier load out of this load's success callback,
        // because onDrawFeedAdLoad appends to the same list.
        nativeAdDataList.clear();
        // Defaults to the full screen size in pixels when localData gives no usable size.
        int expressViewWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int expressViewHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (localData != null) {

            try {
                Object widthObject = localData.get("ad_key_width");
                // The value must be a non-zero Integer. Zero keeps the screen width, while any
                // other type throws on the cast and lands in the catch; a usable value is passed
                // through UIUtils.dp2px before use.
                if (widthObject != null && (Integer) widthObject != 0) {
                    expressViewWidth = UIUtils.dp2px(activity, NumberUtils.parseInt(String.valueOf(widthObject)));

                }

                Object heightObject = localData.get("ad_key_height");
                if (heightObject != null && (Integer) heightObject != 0) {
                    expressViewHeight = UIUtils.dp2px(activity, NumberUtils.parseInt(String.valueOf(heightObject)));
                }

            } catch (Exception e) {
                // A failure on either key resets both sizes to the screen, so a good width is
                // dropped when the height is bad.
                LogFactory.getLogger().e(TAG,()->  "expressViewWidth:" + e.getMessage());
                expressViewWidth = activity.getResources().getDisplayMetrics().widthPixels;
                expressViewHeight = activity.getResources().getDisplayMetrics().heightPixels;
            }
        }


        // The size goes on the builder before build so the request carries it.
        adSlotBuilder.setImageAcceptedSize(expressViewWidth, expressViewHeight);
        // 创建广告请求参数AdSlot
        AdSlot adSlot = adSlotBuilder.build();


        // 创建Draw信息流广告请求
        mTTAdNative.loadDrawFeedAd(adSlot, this);


    }

    @Override
    public void win(double ecpm) {
        if (nativeAdDataList == null || nativeAdDataList.isEmpty()) {

        } else {
            WMCustomNativeAdData customNativeAdDataTemp = nativeAdDataList.get(0);
            TTDrawFeedAd ttTemp = (TTDrawFeedAd) customNativeAdDataTemp.getOriginNativeAdData();
            if (ttTemp != null) {
                ttTemp.win(ecpm);
            }
        }
    }

    @Override
    public void loss(double ecpm, String lossBiddingAdnId, String winBiddingAdnId) {
        if (nativeAdDataList == null || nativeAdDataList.isEmpty()) {

        } else {
            WMCustomNativeAdData customNativeAdDataTemp = nativeAdDataList.get(0);
            TTDrawFeedAd ttTemp = (TTDrawFeedAd) customNativeAdDataTemp.getOriginNativeAdData();
            if (ttTemp != null) {
                ttTemp.loss(ecpm, lossBiddingAdnId, winBiddingAdnId);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (nativeAdDataList == null || nativeAdDataList.isEmpty()) {

        } else {
            WMCustomNativeAdData customNativeAdDataTemp = nativeAdDataList.get(0);
            TTDrawFeedAd ttTemp = (TTDrawFeedAd) customNativeAdDataTemp.getOriginNativeAdData();
            if (ttTemp != null) {
                return ttTemp.getMediaExtraInfo();
            }
        }
        return null;
    }


    @Override
    public void destroyAd() {
        super.destroyAd();

    }

    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().d(TAG, () -> "onError: " + code + ":" + message);
        if (listener != null) {
            WMAdapterError adapterError = new WMAdapterError(code, AdapterProxy.getReason(message), message);
            listener.onNativeAdFailToLoad(adapterError);
        }


    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        LogFactory.getLogger().d(TAG, () -> "onDrawFeedAdLoad: " + (ads == null ? "null" : ads.size()));

        // A null or empty list is reported as a load failure tagged EMPTY_CALLBACK, not as a
        // success with no ads.
        if (ads == null || ads.isEmpty()) {
            if (listener != null) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_CALLBACK);
                tbError.setMessage(tbError.getMessage() + ": " + "加载回调的参数广告对象/列表为空");
                WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
                listener.onNativeAdFailToLoad(adapterError);
            }

        } else {
            BidPrice bidPrice = null;
            for (int i = 0; i < ads.size(); i++) {
                TTDrawFeedAd ttDrawFeedAd = ads.get(i);
                // The mediation manager is probed by reflection for an isExpress method. A null
                // manager or a missing method throws, the exception is swallowed and the flag
                // stays false, so that ad is skipped.
                Object object = ttDrawFeedAd.getMediationManager();
                boolean isClientBidding = false;
                try {
                    Method method = object.getClass().getMethod("isExpress");
                    if (method != null) {
                        isClientBidding = (boolean) method.invoke(object);
                    }
                } catch (Exception e) {
                }

                if (object != null && isClientBidding) {
                    // Each kept ad replaces bidPrice, so with several kept ads the price reported
                    // is the last one's best ecpm.
                    bidPrice = new BidPrice(AdapterProxy.getBestEcpm(ttDrawFeedAd));
                } else {
                    continue;
                }


                GroNativeExpressDrawAdData groNativeExpressDrawAdData = new GroNativeExpressDrawAdData(ttDrawFeedAd);
                nativeAdDataList.add(groNativeExpressDrawAdData);
            }


            // If every ad was skipped the list stays empty and the load still fails, with a
            // message that differs from the empty-callback case.
            if (nativeAdDataList.isEmpty()) {
                if (listener != null) {
                    TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                    tbError.setInternalCode(TBError.EMPTY_CALLBACK);
                    tbError.setMessage(tbError.getMessage() + ": " + "nativeAdDataList is null");
                    WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
                    listener.onNativeAdFailToLoad(adapterError);
                }

            } else {
                // The whole list is delivered with a single price, and nothing is sent when the
                // listener is null.
                if (listener != null)
                    listener.onNativeAdLoadSuccess(nativeAdDataList, bidPrice);
            }


        }


    }

}
