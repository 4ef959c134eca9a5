/*
 * Loads feed ads through the SDK and wraps each one as host native ad data, choosing an express or
 * a unified wrapper per ad. loadAd sets the accepted size and starts the request with this object
 * as FeedAdListener. onFeedAdLoad then builds nativeAdDataList and reports success or failure to
 * the listener, while onError forwards SDK errors. Bidding results, media extra info and the
 * channel object all come from the first wrapped ad.
 */
package com.velrilio.elnoto;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 信息流 Ad 实现类
 */

public class GroNativeAdNormalAd extends GroNativeAd implements TTAdNative.FeedAdListener {
    private static final String TAG = "elnoto.GroNativeAdNormalAd";

    @Override
    public Object getChannelObject() {
        // Returns the SDK object behind the first wrapped ad, or null before a load has produced
        // one.
        if (nativeAdDataList == null || nativeAdDataList.isEmpty() || nativeAdDataList.get(0) == null) {
            return null;
        }
        return nativeAdDataList.get(0).getOriginNativeAdData();
    }

    public GroNativeAdNormalAd(WMCustomNativeAdapter wmCustomNativeAdapter, AdListener listener) {
        super(wmCustomNativeAdapter, listener);
    }

    @Override
    public void loadAd(AdSlot.Builder adSlotBuilder, TTAdNative adNative, Context context, Map<String, Object> extraInfoMap, Map<String, Object> finalServerExtra) {
        // Cleared so a reused object does not mix in results from an earlier load.
        nativeAdDataList.clear();
        // Defaults to 340 wide with height 0 when the caller gives no size.
        int expressViewWidth = 340;
        int expressViewHeight = 0;
        if (extraInfoMap != null) {
            try {
                Object mExpressViewWidth = extraInfoMap.get("ad_key_width");
                // Each value is cast to int, so it must be an Integer; a zero keeps the default.
                // Any other type throws, and the catch resets both dimensions, so a bad height
                // also discards a good width.
                if (mExpressViewWidth != null && (int) mExpressViewWidth != 0) {
                    expressViewWidth = NumberUtils.parseInt(String.valueOf(mExpressViewWidth));
                }

                Object mExpressViewHeight = extraInfoMap.get("ad_key_height");
                if (mExpressViewHeight != null && (int) mExpressViewHeight != 0) {
                    expressViewHeight = NumberUtils.parseInt(String.valueOf(mExpressViewHeight));
                }
            } catch (Exception e) {
                LogFactory.getLogger().e(TAG, () -> "expressViewWidth:"+e.getMessage());
                expressViewWidth = 340;
                expressViewHeight = 0;
            }
        }
        adSlotBuilder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
        // The result arrives in onError or onFeedAdLoad.
        adNative.loadFeedAd(adSlotBuilder.build(), this);
    }


    @Override
    public void win(double winEcpm) {
        // Only the first ad takes part in bidding, and the parameter is passed straight to the
        // SDK's win.
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            WMCustomNativeAdData adData = nativeAdDataList.get(0);
            TTFeedAd ttFeedAd = (TTFeedAd) adData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                ttFeedAd.win(winEcpm);
            }
        }
    }

    @Override
    public void loss(double winEcpm, String loseReason, String winAdn) {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            WMCustomNativeAdData adData = nativeAdDataList.get(0);
            TTFeedAd ttFeedAd = (TTFeedAd) adData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                ttFeedAd.loss(winEcpm, loseReason, winAdn);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            WMCustomNativeAdData adData = nativeAdDataList.get(0);
            TTFeedAd ttFeedAd = (TTFeedAd) adData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                return ttFeedAd.getMediaExtraInfo();
            }
        }
        return null;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();

        nativeAdDataList.clear();
    }


    @Override
    public void onError(int i, String s) {
        LogFactory.getLogger().d(TAG, () -> "onError: " + i + ":" + s);
        // After destroyAd nulls the listener, errors are dropped without a callback.
        if (listener != null) {
            listener.onNativeAdFailToLoad(new WMAdapterError(i, AdapterProxy.getReason(s), s));
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        LogFactory.getLogger().d(TAG,() -> "onFeedAdLoad: " + (list == null ? "null" : list.size()));
        // A null or empty result fails with the EMPTY_CALLBACK internal code.
        if (list == null || list.isEmpty()) {
            if (listener != null) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_CALLBACK);
                tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
                WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
                listener.onNativeAdFailToLoad(adapterError);
            }
            return;
        }
        Object price = null;
        // Every ad is examined, but price keeps only the bid of the last ad that was wrapped. With
        // two ads, only the second one's price reaches the listener.
        for(int i = 0 ; i < list.size(); i++){
            TTFeedAd ttFeedAd = list.get(i);
            final Object mediationManager = ttFeedAd.getMediationManager();
            boolean isExpress = false;
            try {
                // 通过反射调用 isExpress，调用失败时按非模板广告处理
                Method isExpressMethod = mediationManager.getClass().getMethod("isExpress");
                if (isExpressMethod != null) {
                    isExpress = (boolean) isExpressMethod.invoke(mediationManager);
                }
            } catch (Exception e) {
            }
            // If the mediation manager is null, getClass above throws, isExpress stays false, and
            // this check drops the ad. That is how the list can end up empty even when the SDK
            // returned ads.
            if (mediationManager != null) {
                price = new BidPrice(AdapterProxy.getBestEcpm(ttFeedAd));
                WMCustomNativeAdData nativeAdData;
                if (isExpress) {
                    nativeAdData = new GroNativeExpressAdData(ttFeedAd);
                } else {
                    nativeAdData = new GroNativeUnifiedAdData(ttFeedAd);
                }
                nativeAdDataList.add(nativeAdData);
            }
        }
        // If every ad was dropped, the load fails with EMPTY_CALLBACK rather than reporting an
        // empty success.
        if (nativeAdDataList.isEmpty()) {
            if (listener != null) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_CALLBACK);
                tbError.setMessage(tbError.getMessage() + ": nativeAdDataList is null");
                WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
                listener.onNativeAdFailToLoad(adapterError);
            }
            return;
        }

        if (listener != null) {
            // The listener receives the field itself, not a copy, so a later destroyAd empties the
            // list it holds.
            listener.onNativeAdLoadSuccess(nativeAdDataList, price);
        }
    }

}
