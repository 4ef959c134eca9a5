/*
 * Loads self-rendered feed ads through TTAdNative.loadFeedAd and reports them to a
 * CsjNativeAd.AdListener. loadAd picks an image size from serverExtra and registers this object as
 * the FeedAdListener, so results come back through onFeedAdLoad or onError. Each returned TTFeedAd
 * is wrapped in a CsjNativeFeedAdData and appended to the inherited nativeAdDataList. win, loss
 * and getMediaExtraInfo act on that list's first entry alone. The list is emptied when a load
 * starts and on destroyAd.
 */
package com.velrilio.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.List;
import java.util.Map;

public class CsjNativeAdNormalUnified extends CsjNativeAd implements TTAdNative.FeedAdListener {

    private static final String TAG = "csj." + CsjNativeAdNormalUnified.class.getSimpleName();

    public CsjNativeAdNormalUnified(WMCustomNativeAdapter adapter, CsjNativeAd.AdListener listener) {
        super(adapter, listener);
    }

    @Override
    public void loadAd(AdSlot.Builder builder, TTAdNative adClient, Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Drops ads from a previous load so that index 0 belongs to this request.
        nativeAdDataList.clear();

        String userId = "";
        builder.setSupportDeepLink(true)
                .setUserID(userId);

        // serverExtra must not be null, because get is called on it without a check.
        Object imageTypeValue = serverExtra.get("imageType");
        // The comparisons are against Strings. A value of null, "" or "0" selects 690 by 388, and
        // anything else selects 228 by 150. An Integer 0 does not equal "0", so it takes the
        // smaller size.
        if (imageTypeValue == null || imageTypeValue.equals("") || imageTypeValue.equals("0")) {
            builder.setImageAcceptedSize(690, 388);
        } else {
            builder.setImageAcceptedSize(228, 150);
        }
        adClient.loadFeedAd(builder.build(), this);
    }

    @Override
    public void win(double price) {
        // Only the first feed ad receives the auction result. An empty list, or a first wrapper
        // holding no ad, makes this a no-op.
        if (this.nativeAdDataList != null && !this.nativeAdDataList.isEmpty()) {
            CsjNativeFeedAdData adData = (CsjNativeFeedAdData) this.nativeAdDataList.get(0);
            TTFeedAd feedAd = (TTFeedAd) adData.getOriginNativeAdData();
            if (feedAd != null) {
                feedAd.win(price);
            }
        }
    }

    @Override
    public void loss(double price, String lossReason, String winBidder) {
        if (this.nativeAdDataList != null && !this.nativeAdDataList.isEmpty()) {
            CsjNativeFeedAdData adData = (CsjNativeFeedAdData) this.nativeAdDataList.get(0);
            TTFeedAd feedAd = (TTFeedAd) adData.getOriginNativeAdData();
            if (feedAd != null) {
                feedAd.loss(price, lossReason, winBidder);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when nothing is loaded or when the first wrapper holds no ad.
        if (this.nativeAdDataList != null && !this.nativeAdDataList.isEmpty()) {
            CsjNativeFeedAdData adData = (CsjNativeFeedAdData) this.nativeAdDataList.get(0);
            TTFeedAd feedAd = (TTFeedAd) adData.getOriginNativeAdData();
            if (feedAd != null) {
                return feedAd.getMediaExtraInfo();
            }
        }
        return null;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Cleared after the superclass teardown, so bid calls find no ad until the next load.
        this.nativeAdDataList.clear();
    }

    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().d(TAG, () -> "onError: " + code + ":" + message);
        if (this.listener != null) {
            // The code and message are passed on as given, and AdapterProxy.getReason derives the
            // second field from the message.
            WMAdapterError error = new WMAdapterError(code, AdapterProxy.getReason(message), message);
            this.listener.onNativeAdFailToLoad(error);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> feedAds) {
        final String msg = (feedAds == null) ? "null" : String.valueOf(feedAds.size());
        LogFactory.getLogger().d(TAG, () -> "onFeedAdLoad: " + msg);

        // A null or empty list becomes a load failure with the EMPTY_CALLBACK internal code
        // instead of a success callback. Nothing is reported when the listener is null.
        if (feedAds == null || feedAds.isEmpty()) {
            if (this.listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_CALLBACK);
                error.setMessage(error.getMessage() + ": 143");
                WMAdapterError wmAdapterError = new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
                this.listener.onNativeAdFailToLoad(wmAdapterError);
            }
            return;
        }

        // price comes from the first ad whose media extra info has a non-null "price" entry. Later
        // ads are still wrapped and added, but they are not queried once a price is found.
        Object price = null;
        for (int i = 0; i < feedAds.size(); ++i) {
            TTFeedAd data = feedAds.get(i);
            CsjNativeFeedAdData adData = new CsjNativeFeedAdData(data);
            this.nativeAdDataList.add(adData);
            if (price == null) {
                Map<String, Object> mediaExtraInfo = data.getMediaExtraInfo();
                if (mediaExtraInfo != null) {
                    price = mediaExtraInfo.get("price");
                }
            }
        }
        if (this.listener != null) {
            // Hands over the inherited list itself, so the listener's copy reflects later clears
            // by loadAd or destroyAd.
            this.listener.onNativeAdLoadSuccess(this.nativeAdDataList, price);
        }
    }
}
