/*
 * Loads non-express draw feed ads for the native adapter, following the same flow as the express
 * loader. loadAd enables deep links, sets an empty user id and a 1080 by 1920 image size, then
 * requests ads with this object as the listener. onDrawFeedAdLoad wraps every ad in
 * CsjNativeFeedAdData, picks the first available price, and notifies the listener. win, loss and
 * getMediaExtraInfo act only on the first wrapped ad.
 */
package com.velrilio.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.List;
import java.util.Map;

public class CsjNativeAdDrawUnified extends CsjNativeAd implements TTAdNative.DrawFeedAdListener {

    private static final String TAG = "csj.CsjNativeAdNormalUnified";

    public CsjNativeAdDrawUnified(WMCustomNativeAdapter nativeAdapter, AdListener listener) {
        super(nativeAdapter, listener);
    }

    @Override
    public void loadAd(AdSlot.Builder adSlotBuilder, TTAdNative adManager, Context context, Map<String, Object> localExtras, Map<String, Object> customExtras) {
        // Clearing here drops the previous load's ads, so isReady reflects only this request.
        nativeAdDataList.clear();

        // The caller's builder is modified in place before build, so any image size it already had
        // is replaced by 1080 by 1920.
        adSlotBuilder.setSupportDeepLink(true)

                //ad userId
                .setUserID("")

                //expected image width and height
                .setImageAcceptedSize(1080, 1920);
        // The result arrives later at onDrawFeedAdLoad or onError.
        adManager.loadDrawFeedAd(adSlotBuilder.build(), this);
    }

    @Override
    public void win(double price) {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            // The cast relies on the list being filled only by onDrawFeedAdLoad with
            // CsjNativeFeedAdData entries.
            CsjNativeFeedAdData csjNativeFeedAdData = (CsjNativeFeedAdData) nativeAdDataList.get(0);
            TTDrawFeedAd ttFeedAd = (TTDrawFeedAd) csjNativeFeedAdData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                ttFeedAd.win(price);
            }
        }
    }

    @Override
    public void loss(double price, String reason, String adnId) {
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            CsjNativeFeedAdData csjNativeFeedAdData = (CsjNativeFeedAdData) nativeAdDataList.get(0);
            TTDrawFeedAd ttFeedAd = (TTDrawFeedAd) csjNativeFeedAdData.getOriginNativeAdData();
            if (ttFeedAd != null) {
                ttFeedAd.loss(price, reason, adnId);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when nothing has loaded yet, or after destroyAd has emptied the list.
        if (nativeAdDataList != null && !nativeAdDataList.isEmpty()) {
            CsjNativeFeedAdData csjNativeFeedAdData = (CsjNativeFeedAdData) nativeAdDataList.get(0);
            TTDrawFeedAd ttFeedAd = (TTDrawFeedAd) csjNativeFeedAdData.getOriginNativeAdData();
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
            // Dropped when destroyAd has already cleared the listener.
            listener.onNativeAdFailToLoad(new WMAdapterError(code, AdapterProxy.getReason(message), message));
        }
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        LogFactory.getLogger().d(TAG, () -> {
            return "onDrawFeedAdLoad: " + (ads == null ? "null" : ads .size());
        });
        // On success every ad is wrapped and kept, and the price comes from the first ad whose
        // extra info has "price", or null if none has one.
        if (ads != null && !ads.isEmpty()) {
            Object price = null;
            for (int i = 0; i < ads.size(); i++) {
                TTDrawFeedAd nativeData = ads.get(i);
                CsjNativeFeedAdData csjNativeFeedAdData = new CsjNativeFeedAdData(nativeData);
                nativeAdDataList.add(csjNativeFeedAdData);
                if (price == null) {
                    Map<String, Object> mediaExtraInfo = nativeData.getMediaExtraInfo();
                    if (mediaExtraInfo != null) {
                        price = mediaExtraInfo.get("price");
                    }
                }
            }

            if (listener != null) {
                listener.onNativeAdLoadSuccess(nativeAdDataList, price);
            }
            return;
        }
        // A null or empty list is reported as EMPTY_CALLBACK, but only while a listener is still
        // set.
        if (listener != null) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.EMPTY_CALLBACK);
            error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
            WMAdapterError adAdapterError = new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
            listener.onNativeAdFailToLoad(adAdapterError);
        }
    }
}
