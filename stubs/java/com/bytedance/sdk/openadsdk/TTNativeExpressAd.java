// Stand-in for the CSJ ad SDK's template ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): render puts the ad that the
// SDK's loader brought and its template engine drew (AdEngine) into its view; it reports the show once on screen and
// taps on the ad (also on the SDK's event log), and its close button opens the dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.HashMap;
import java.util.Map;

public class TTNativeExpressAd {
    public static final int DEFAULT_PRICE = 150;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final android.content.Context context;
    private final AdSlot slot;
    private final int index;
    private final boolean draw;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAdDislike dislike;
    /** The ad as the SDK's template engine drew it. */
    com.lorradex.ads.TemplateAdView ad;
    private boolean rendered;
    private boolean shown;
    private boolean destroyed;
    public boolean canInterruptVideoPlay;
    public Double winSecondPrice;
    public Double lossWinPrice;
    public String lossReason;
    public String lossWinner;

    public TTNativeExpressAd(android.content.Context context, AdSlot slot, int index, boolean draw) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        this.draw = draw;
    }

    public View getExpressAdView() {
        if (view == null && context != null) {
            view = new FrameLayout(context);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) { handler.post(TTNativeExpressAd.this::show); }

                public void onViewDetachedFromWindow(View v) { }
            });
        }
        return view;
    }

    /** 2 web page. */
    public int getInteractionType() { return 2; }

    /** 3 large image; 15 vertical video for draw ads. */
    public int getImageMode() { return draw ? 15 : 3; }

    public void setCanInterruptVideoPlay(boolean can) { canInterruptVideoPlay = can; }

    public void setVideoAdListener(ExpressVideoAdListener listener) { videoAdListener = listener; }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { interactionListener = listener; }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = new TTAdDislike(activity);
        dislike.setDislikeInteractionCallback(callback);
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", DEFAULT_PRICE);
        info.put("request_id", "csj-" + slot.getCodeId() + "-" + index);
        return info;
    }

    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager(new MediationAdEcpmInfo("pangle", slot.getCodeId(), String.valueOf(DEFAULT_PRICE)), true);
    }

    public void win(Double secondPrice) { winSecondPrice = secondPrice; }

    public void loss(Double winPrice, String reason, String winner) {
        lossWinPrice = winPrice;
        lossReason = reason;
        lossWinner = winner;
    }

    public void render() {
        handler.post(() -> {
            ExpressAdInteractionListener listener = interactionListener;
            FrameLayout root = (FrameLayout) getExpressAdView();
            if (destroyed || root == null) {
                if (listener != null) listener.onRenderFail(root, "ad destroyed", 107);
                return;
            }
            root.removeAllViews();
            View card = ad.root.getView();
            if (card.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) card.getParent()).removeView(card);
            }
            root.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView close = new TextView(root.getContext());
            close.setText("×");
            close.setOnClickListener(v -> {
                if (dislike != null) dislike.showDislikeDialog();
            });
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            rendered = true;
            if (listener != null) listener.onRenderSuccess(root, slot.expressWidth, slot.expressHeight);
            if (root.isAttachedToWindow()) {
                show();
            }
        });
    }

    com.lorradex.event.EventManager.Listener events() {
        return AdEngine.clicks(slot.getCodeId(), () -> {
            if (interactionListener != null) interactionListener.onAdClicked(view, getInteractionType());
        });
    }

    private void show() {
        if (!rendered || shown || destroyed) {
            return;
        }
        shown = true;
        AdEngine.report("show", slot.getCodeId());
        if (interactionListener != null) {
            interactionListener.onAdShow(view, getInteractionType());
        }
        ExpressVideoAdListener video = videoAdListener;
        if (draw && video != null) {
            video.onVideoLoad();
            video.onVideoAdStartPlay();
            video.onProgressUpdate(15000, 15000);
            video.onVideoAdComplete();
        }
    }

    public void destroy() {
        destroyed = true;
        if (view != null) {
            view.removeAllViews();
        }
    }
}
