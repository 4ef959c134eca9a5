// Stand-in for the CSJ ad SDK's splash (com.bytedance.sdk.openadsdk.CSJSplashAd): the SDK's own splash frame, loaded and
// drawn by its splash loader (AdEngine); showing puts it in the container and reports show, then close; a tap on the ad
// is its click.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class CSJSplashAd {
    public static final int DEFAULT_PRICE = 150;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final AdSlot slot;
    private SplashAdListener listener;
    /** The SDK's splash frame, holding the drawn ad once loaded. */
    View container;
    public Double price;
    public Double winSecondPrice;
    public Double lossWinPrice;

    public CSJSplashAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setSplashAdListener(SplashAdListener listener) { this.listener = listener; }

    public void setPrice(Double price) { this.price = price; }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void win(Double secondPrice) { this.winSecondPrice = secondPrice; }

    public void loss(Double winPrice, String reason, String winner) { this.lossWinPrice = winPrice; }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", DEFAULT_PRICE);
        return info;
    }

    public TTRewardVideoAd.MediationManager getMediationManager() {
        TTRewardVideoAd.MediationManager manager = new TTRewardVideoAd.MediationManager();
        manager.slotId = slot.getCodeId();
        return manager;
    }

    public View getSplashView() { return container; }

    /** The template's events: a tap is the ad's click. */
    void onEvent(String type, Map<String, Object> data) {
        if ("clickEvent".equals(type)) {
            AdEngine.report("click", slot.getCodeId());
            if (listener != null) listener.onSplashAdClick(this);
        }
    }

    public void showSplashView(ViewGroup parent) {
        if (container.getParent() == null) {
            parent.addView(container);
        }
        AdEngine.report("show", slot.getCodeId());
        if (listener != null) listener.onSplashAdShow(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdEngine.report("close", slot.getCodeId());
            if (listener != null) listener.onSplashAdClose(this, 1);
        });
    }
}
