// Stand-in for the CSJ ad SDK's full-screen video (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): the ad the SDK's
// loader brought and drew (AdEngine); a show puts it on screen, plays it through and closes, reported on the event log.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TTFullScreenVideoAd {
    public static final int DEFAULT_PRICE = 150;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;
    /** The ad as the SDK's template engine drew it. */
    com.lorradex.ads.TemplateAdView view;
    public Double price;
    public Double winSecondPrice;
    public Double lossWinPrice;

    public TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { this.listener = listener; }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void setPrice(Double price) { this.price = price; }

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

    com.lorradex.event.EventManager.Listener events() {
        return AdEngine.clicks(slot.getCodeId(), () -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
    }

    public void showFullScreenVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            android.view.View shown = AdEngine.show(activity, view);
            listener.onAdShow();
            listener.onVideoComplete();
            AdEngine.close(shown, slot.getCodeId());
            listener.onAdClose();
        });
    }
}
