/*
 * Loads template-rendered native ads through TTAdNative and passes the outcome to a
 * CsjNativeAd.AdListener. loadAd sizes the request from localExtra and registers this object as
 * the load callback, so results arrive in onNativeExpressAdLoad or onError. On success, every
 * returned TTNativeExpressAd is wrapped in a CsjNativeExpressAdData and appended to the inherited
 * nativeAdDataList. win, loss and getMediaExtraInfo later read only the first entry of that list.
 * The list is emptied at the start of each load and on destroyAd.
 */
package com.velrilio.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.List;
import java.util.Map;

public class CsjNativeAdNormalExpress extends CsjNativeAd implements TTAdNative.NativeExpressAdListener {

    private static final String TAG = "csj." + CsjNativeAdNormalExpress.class.getSimpleName();

    public CsjNativeAdNormalExpress(WMCustomNativeAdapter adapter, CsjNativeAd.AdListener listener) {
        super(adapter, listener);
    }

    @Override
    public void loadAd(AdSlot.Builder builder, TTAdNative adClient, Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Drops ads from a previous load so that index 0, used by win, loss and getMediaExtraInfo,
        // belongs to this request.
        nativeAdDataList.clear();

        // The defaults of width 340 and height 0 stay when localExtra is null, when a key is
        // absent, or when its value is 0.
        float expressViewWidth = 340;
        float expressViewHeight = 0;
        try {
            if (localExtra != null) {
                Object aWidth = localExtra.get("ad_key_width");
                // The cast requires an Integer, so any other value type throws ClassCastException
                // and ends up in the catch block below.
                if (aWidth != null && (Integer) aWidth != 0) {
                    expressViewWidth = Float.parseFloat(String.valueOf(aWidth));
                }
                Object aHeight = localExtra.get("ad_key_height");
                if (aHeight != null && (Integer) aHeight != 0) {
                    expressViewHeight = Float.parseFloat(String.valueOf(aHeight));
                }
            }
        } catch (Exception e) {
            final String msg = e.getMessage();
            LogFactory.getLogger().e(TAG, () -> "expressViewWidth:" + msg);
            // Both sizes are reset together. For example, if a width of 400 was already read and
            // the height then fails the cast, the request still goes out with 340 and 0.
            expressViewWidth = 340;
            expressViewHeight = 0;
        }

        builder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
        // Passing this object as the listener means the SDK reports back through onError or
        // onNativeExpressAdLoad.
        adClient.loadNativeExpressAd(builder.build(), this);
    }

    @Override
    public void win(double price) {
        // The auction result is forwarded to the first loaded ad only. With no loaded ads, or a
        // first wrapper whose ad was destroyed, the call does nothing.
        if (this.nativeAdDataList != null && !this.nativeAdDataList.isEmpty()) {
            CsjNativeExpressAdData adData = (CsjNativeExpressAdData) this.nativeAdDataList.get(0);
            TTNativeExpressAd expressAd = (TTNativeExpressAd) adData.getOriginNativeAdData();
            if (expressAd != null) {
                expressAd.win(price);
            }
        }
    }

    @Override
    public void loss(double price, String lossReason, String winBidder) {
        if (this.nativeAdDataList != null && !this.nativeAdDataList.isEmpty()) {
            CsjNativeExpressAdData adData = (CsjNativeExpressAdData) this.nativeAdDataList.get(0);
            TTNativeExpressAd expressAd = (TTNativeExpressAd) adData.getOriginNativeAdData();
            if (expressAd != null) {
                expressAd.loss(price, lossReason, winBidder);
            }
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when nothing is loaded or when the first wrapper no longer holds an ad.
        if (this.nativeAdDataList != null && !this.nativeAdDataList.isEmpty()) {
            CsjNativeExpressAdData adData = (CsjNativeExpressAdData) this.nativeAdDataList.get(0);
            TTNativeExpressAd expressAd = (TTNativeExpressAd) adData.getOriginNativeAdData();
            if (expressAd != null) {
                return expressAd.getMediaExtraInfo();
            }
        }
        return null;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Clearing after the superclass teardown turns win, loss and getMediaExtraInfo into no-ops
        // until the next load.
        this.nativeAdDataList.clear();
    }

    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().d(TAG, () -> "onError: " + code + ":" + message);
        if (this.listener != null) {
            // The SDK code is kept as the error code, and AdapterProxy.getReason derives the
            // second field from the SDK message.
            WMAdapterError error = new WMAdapterError(code, AdapterProxy.getReason(message), message);
            this.listener.onNativeAdFailToLoad(error);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        final String msg = (list == null)?"null":String.valueOf(list.size());
        LogFactory.getLogger().d(TAG, () -> "onNativeExpressAdLoad: "+msg);

        // A null or empty list is reported as a load failure with the EMPTY_CALLBACK internal code
        // instead of a success carrying nothing. With no listener set, the result is dropped.
        if (list == null || list.isEmpty()) {
            if (this.listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_CALLBACK);
                error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                WMAdapterError wmAdapterError = new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
                this.listener.onNativeAdFailToLoad(wmAdapterError);
            }
            return;
        }

        // price becomes the "price" entry of the first ad whose media extra info holds a non-null
        // one. For example, if ad 0 has no extra info and ad 1 reports 12.5, price is 12.5; it
        // stays null if no ad reports one.
        Object price = null;
        for (int i = 0; i < list.size(); ++i) {
            TTNativeExpressAd data = list.get(i);
            CsjNativeExpressAdData adData = new CsjNativeExpressAdData(data);
            this.nativeAdDataList.add(adData);
            if (price == null) {
                Map<String, Object> mediaExtraInfo = data.getMediaExtraInfo();
                if (mediaExtraInfo != null) {
                    price = mediaExtraInfo.get("price");
                }
            }
        }
        if (this.listener != null) {
            // The listener receives the inherited list itself, so a later clear by loadAd or
            // destroyAd also empties the list it was given.
            this.listener.onNativeAdLoadSuccess(this.nativeAdDataList, price);
        }
    }
}
