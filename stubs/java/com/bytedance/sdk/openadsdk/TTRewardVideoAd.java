// Stand-in for the CSJ ad SDK's rewarded video (com.bytedance.sdk.openadsdk.TTRewardVideoAd): the ad the SDK's loader
// brought and drew (AdEngine), with a price; a show puts it on screen, plays it through (show, complete, reward, close)
// and reports each step on the SDK's event log; a shown ad is used up (expired) until the next load.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TTRewardVideoAd {
    public static final int DEFAULT_PRICE = 150;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** The mediation side of the ad: only destroy. */
    public static class MediationManager {
        public boolean destroyed;
        public String slotId;

        /** The price the mediation settled on for this placeholder ad. */
        public com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo getBestEcpm() {
            return new com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo("pangle", slotId, String.valueOf(DEFAULT_PRICE));
        }

        public void destroy() { destroyed = true; }
    }

    public final AdSlot slot;
    private RewardAdInteractionListener listener;
    private final MediationManager mediationManager = new MediationManager();
    /** The ad as the SDK's template engine drew it. */
    com.lorradex.ads.TemplateAdView view;
    public Double price;
    public Double winSecondPrice;
    public Double lossWinPrice;
    public String lossReason;
    public String lossWinner;

    /** The placeholder ad stays valid for half an hour after its load. */
    private long expirationTimestamp = android.os.SystemClock.elapsedRealtime() + 30 * 60 * 1000L;

    public TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
        mediationManager.slotId = slot.getCodeId();
    }

    public long getExpirationTimestamp() { return expirationTimestamp; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", DEFAULT_PRICE);
        info.put("request_id", "csj-" + slot.getCodeId());
        return info;
    }

    public MediationManager getMediationManager() { return mediationManager; }

    public void setPrice(Double price) { this.price = price; }

    public void win(Double secondPrice) { this.winSecondPrice = secondPrice; }

    public void loss(Double winPrice, String reason, String winner) {
        this.lossWinPrice = winPrice;
        this.lossReason = reason;
        this.lossWinner = winner;
    }

    com.lorradex.event.EventManager.Listener events() {
        return AdEngine.clicks(slot.getCodeId(), () -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
    }

    public void showRewardVideoAd(Activity activity) {
        expirationTimestamp = android.os.SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            android.view.View shown = AdEngine.show(activity, view);
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardArrived(true, 0, new Bundle());
            AdEngine.close(shown, slot.getCodeId());
            listener.onAdClose();
        });
    }
}
