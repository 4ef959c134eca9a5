/*
 * Base for native draw-feed loaders. A subclass starts a load in loadAd, fills nativeAdDataList
 * from its SDK callback, and reports the result through AdListener. The same list backs isReady,
 * getNativeAdDataList and the subclasses' bid calls. destroyAd drops the listener and the adapter
 * and empties the list, so later callbacks that null-check the listener report nothing.
 */
package com.velrilio.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CsjNativeAd {

    /**
     * The subclasses shown clear this list at the start of each loadAd, so results from one load
     * do not carry over into the next.
     */
    protected List<WMCustomNativeAdData> nativeAdDataList = new ArrayList<>();
    protected CsjNativeAd.AdListener listener;
    protected WMCustomNativeAdapter nativeAdapter;

    public CsjNativeAd(WMCustomNativeAdapter nativeAdapter, CsjNativeAd.AdListener listener) {
        this.nativeAdapter = nativeAdapter;
        this.listener = listener;
    }

    public abstract void loadAd(AdSlot.Builder adSlotBuilder, TTAdNative adManager, Context context, Map<String, Object> localExtras, Map<String, Object> customExtras);
    public abstract void win(double price);
    public abstract void loss(double price, String reason, String adnId);
    public abstract Map<String, Object> getMediaExtraInfo();

    public boolean isReady() {
        // True as soon as a load callback has added at least one entry; destroyAd makes it false
        // again.
        return !nativeAdDataList.isEmpty();
    }

    public List<WMCustomNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    public boolean isExpressRender() {
        return false;
    }

    public void destroyAd() {
        if (listener != null) {
            listener = null;
        }

        if (nativeAdapter != null) {
            nativeAdapter = null;
        }
        nativeAdDataList.clear();
    }

    public interface AdListener {
        /**
         * The price is the raw "price" value from the first ad that has one, and it is null when
         * no ad provides a price.
         */
        void onNativeAdLoadSuccess(List<WMCustomNativeAdData> nativeAdDataList, Object price);

        void onNativeAdFailToLoad(WMAdapterError error);
    }
}
