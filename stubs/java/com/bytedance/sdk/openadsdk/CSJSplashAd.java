// Stand-in for the CSJ ad SDK's splash (com.bytedance.sdk.openadsdk.CSJSplashAd): showing puts a plain placeholder view in the container and reports show, then close.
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
    private View view;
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

    public View getSplashView() { return view; }

    public void showSplashView(ViewGroup container) {
        view = new View(container.getContext());
        view.setContentDescription("csj splash " + slot.getCodeId());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        container.addView(view);
        if (listener != null) listener.onSplashAdShow(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSplashAdClose(this, 1);
        });
    }
}
