/*
 * Loads express draw feed ads for the native adapter. loadAd sizes the view from the screen in dp
 * unless localExtras give a width or height, then requests ads with this object as the listener.
 * onNativeExpressAdLoad wraps every returned ad, takes the price from the first ad that has one,
 * and hands the list to the listener. win, loss and getMediaExtraInfo act only on the first
 * wrapped ad.
 */
package com.velrilio.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.UIUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.List;
import java.util.Map;

public class CsjNativeAdDrawExpress extends CsjNativeAd implements TTAdNative.NativeExpressAdListener {

    private static final String TAG = "csj.CsjNativeAdDrawExpress";

    public CsjNativeAdDrawExpress(WMCustomNativeAdapter nativeAdapter, AdListener listener) {
        super(nativeAdapter, listener);
    }

    @Override
    public void loadAd(AdSlot.Builder adSlotBuilder, TTAdNative adManager, Context context, Map<String, Object> localExtras, Map<String, Object> customExtras) {
        // Clearing here stops a reused instance from mixing earlier ads into this load's result.
        nativeAdDataList.clear();

        //默认使用屏幕尺寸（转换为 dp），可由 localExtras 中的宽高覆盖
        int[] screenSize = UIUtils.getScreenSize(context);
        int width = screenSize[0];
        int height = screenSize[1];
        float expressViewWidth = UIUtils.px2dip(context, width);
        float expressViewHeight = UIUtils.px2dip(context, height);
        if (localExtras != null) {
            try {
                Object key_width = localExtras.get("ad_key_width");
                // The (int) cast accepts only Integer values; a Float or a String throws
                // ClassCastException, which the catch swallows, leaving that dimension and any
                // later one at the screen default. A zero also keeps the default, while an Integer
                // of 360 becomes 360.0.
                if (key_width != null && (int) key_width != 0) {
                    expressViewWidth = Float.parseFloat(String.valueOf(key_width));
                }
                Object key_height = localExtras.get("ad_key_height");
                if (key_height != null && (int) key_height != 0) {
                    expressViewHeight = Float.parseFloat(String.valueOf(key_height));
                }
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        float finalWidth = expressViewWidth;
        float finalHeight = expressViewHeight;
        LogFactory.getLogger().d(TAG, () -> {
            return "expressViewWidth: " + finalWidth + " ;expressViewHeight: " + finalHeight;
        });
        adSlotBuilder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);

        // The result arrives later at onNativeExpressAdLoad or onError; nothing is reported from
        // this method.
        adManager.loadExpressDrawFeedAd(adSlotBuilder.build(), this);
    }

    @Override
    public void win(double price) {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            // The cast relies on the list being filled only by onNativeExpressAdLoad, which stores
            // CsjNativeExpressAdData entries.
            CsjNativeExpressAdData csjNativeExpressAdData = (CsjNativeExpressAdData) nativeAdDataList.get(0);
            TTNativeExpressAd ttFeedAd = (TTNativeExpressAd) csjNativeExpressAdData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                ttFeedAd.win(price);
            }
        }
    }

    @Override
    public void loss(double price, String reason, String adnId) {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            CsjNativeExpressAdData csjNativeExpressAdData = (CsjNativeExpressAdData) nativeAdDataList.get(0);
            TTNativeExpressAd ttFeedAd = (TTNativeExpressAd) csjNativeExpressAdData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                ttFeedAd.loss(price, reason, adnId);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when nothing has loaded yet, or after destroyAd has cleared the list.
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            CsjNativeExpressAdData csjNativeExpressAdData = (CsjNativeExpressAdData) nativeAdDataList.get(0);
            TTNativeExpressAd ttFeedAd = (TTNativeExpressAd) csjNativeExpressAdData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                return ttFeedAd.getMediaExtraInfo();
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
        LogFactory.getLogger().d(TAG, () -> {
            return "onError: " + code + ":" + message;
        });
        if (listener != null) {
            // Reported only while a listener is still set, so an error after destroyAd is dropped
            // silently.
            listener.onNativeAdFailToLoad(new WMAdapterError(code, AdapterProxy.getReason(message), message));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        LogFactory.getLogger().d(TAG, () -> {
            return "onNativeExpressAdLoad: " + (ads == null ? "null" : ads.size());
        });
        // A null or empty list fails with EMPTY_CALLBACK; individual null elements are not checked
        // here.
        if (ads == null || ads.isEmpty()) {
            if(listener != null){
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_CALLBACK);
                error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                WMAdapterError adAdapterError = new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
                listener.onNativeAdFailToLoad(adAdapterError);
            }
            return;
        }
        // The first non-null "price" wins. For example, if ad 0 has no price and ad 1 has 12, the
        // reported price is 12, and it stays null if no ad has one.
        Object price = null;
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd nativeData = ads.get(i);
            CsjNativeExpressAdData csjNativeExpressAdData = new CsjNativeExpressAdData(nativeData, true);
            nativeAdDataList.add(csjNativeExpressAdData);
            if (price == null) {
                Map<String, Object> mediaExtraInfo = nativeData.getMediaExtraInfo();
                if (mediaExtraInfo != null) {
                    price = mediaExtraInfo.get("price");
                }
            }
        }
        if (listener != null) {
            // The listener receives the field itself, the same list that isReady and
            // getNativeAdDataList read, not a copy.
            listener.onNativeAdLoadSuccess(nativeAdDataList, price);
        }
    }
}
