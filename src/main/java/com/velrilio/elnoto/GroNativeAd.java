/*
 * Base for native ads that a custom native adapter loads through the SDK. Subclasses implement
 * loadAd, fill nativeAdDataList from their load callback, and report the outcome to the
 * AdListener. Readiness is simply the list being non-empty, and subclasses forward bidding results
 * and media extra info to the SDK. destroyAd drops the adapter and listener and empties the list,
 * so subclasses that null-check the listener skip later callbacks.
 */
package com.velrilio.elnoto;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ad 对象的抽象类
 */

public abstract class GroNativeAd {


    protected WMCustomNativeAdapter nativeAdapter;
    protected AdListener listener;

    /**
     * Starts empty, is filled by the subclass's load callback, and is cleared by destroyAd.
     */
    protected List<WMCustomNativeAdData> nativeAdDataList = new ArrayList<>();

    public GroNativeAd(WMCustomNativeAdapter wmCustomNativeAdapter, AdListener listener) {
        this.nativeAdapter = wmCustomNativeAdapter;
        this.listener = listener;
    }

    public abstract void loadAd(AdSlot.Builder adSlotBuilder, TTAdNative adNative, Context context, Map<String, Object> extraInfoMap, Map<String, Object> finalServerExtra);

    public boolean isReady() {
        return !nativeAdDataList.isEmpty();
    }

    public List<WMCustomNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    /**
     * Returns no SDK object by default; subclasses override this to expose theirs.
     */
    public Object getChannelObject() {
        return null;
    }


    /**
     * 是否是模板广告
     */
    public boolean isExpressRender() {
        return false;
    }

    /**
     * 竞胜结果通知给三方 sdk
     *
     * @param loseEcpm 失败方ecpm
     */
    public abstract void win(double loseEcpm);

    /**
     * 竞败结果通知给三方 sdk
     *
     * @param winEcpm    获胜方ecpm
     * @param loseReason 失败原因
     * @param winAdn     获胜渠道
     */
    public abstract void loss(double winEcpm, String loseReason, String winAdn);

    public abstract Map<String, Object> getMediaExtraInfo();

    public void destroyAd() {
        if (listener != null) {
            listener = null;
        }
        if (nativeAdapter != null) {
            nativeAdapter = null;
        }
        nativeAdDataList.clear();
    }


    /**
     * Receives the outcome of a load: the built ad data plus a second object, or an error. In
     * GroNativeAdNormalAd that second argument is a BidPrice.
     */
    public interface AdListener {
        void onNativeAdLoadSuccess(List<WMCustomNativeAdData> list, Object adn);
        void onNativeAdFailToLoad(WMAdapterError adapterError);
    }
}
