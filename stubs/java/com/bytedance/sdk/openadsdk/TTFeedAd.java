// Stand-in for the CSJ ad SDK's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd): a placeholder self-rendered ad; its ad view is the media area, whose video (for video ads) plays through once on screen.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class TTFeedAd extends TTNativeAd {
    public static final double VIDEO_SECONDS = 15;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    /** A video the media plays itself, with the reports the SDK wants. */
    public interface CustomizeVideo {
        String getVideoUrl();

        void reportVideoStart();

        void reportVideoPause(long position);

        void reportVideoContinue(long position);

        void reportVideoFinish();

        void reportVideoError(long position, int errorCode, int extraCode);
    }

    private final int imageMode;
    private FrameLayout adView;
    private VideoAdListener videoAdListener;
    private boolean played;
    private com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener expressRenderListener;
    private TTAdDislike dislike;
    private boolean expressShown;

    public TTFeedAd(android.content.Context context, AdSlot slot, int index, int imageMode) {
        super(context, slot, index);
        this.imageMode = imageMode;
    }

    /** 3 large image, 5 video, 15 vertical video. */
    public int getImageMode() { return imageMode; }

    private boolean isVideo() { return imageMode == 5 || imageMode == 15; }

    public int getAdViewWidth() { return isVideo() && imageMode == 15 ? 1080 : 1280; }

    public int getAdViewHeight() { return isVideo() && imageMode == 15 ? 1920 : 720; }

    public double getVideoDuration() { return isVideo() ? VIDEO_SECONDS : 0; }

    public CustomizeVideo getCustomVideo() { return null; }

    public View getAdView() {
        if (adView == null && context != null) {
            adView = new FrameLayout(context);
            adView.setBackgroundColor(Color.BLACK);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) { handler.post(TTFeedAd.this::play); }

                public void onViewDetachedFromWindow(View v) { }
            });
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) { videoAdListener = listener; }

    public void setExpressRenderListener(com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener listener) {
        expressRenderListener = listener;
    }

    public void setDislikeCallback(android.app.Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = new TTAdDislike(activity);
        dislike.setDislikeInteractionCallback(callback);
    }

    /** Template rendering (mediation): the ad view is the rendered ad; it reports its show once on screen, clicks, and a long press opens the dislike dialog. */
    public void render() {
        handler.post(() -> {
            com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener listener = expressRenderListener;
            View view = getAdView();
            if (listener == null) {
                return;
            }
            if (destroyed || view == null) {
                listener.onRenderFail(view, "ad destroyed", 107);
                return;
            }
            view.setOnClickListener(v -> listener.onAdClick());
            view.setOnLongClickListener(v -> {
                if (dislike != null) dislike.showDislikeDialog();
                return dislike != null;
            });
            listener.onRenderSuccess(view, getAdViewWidth(), getAdViewHeight(), getMediationManager().isExpress());
            Runnable show = () -> {
                if (!expressShown && !destroyed) {
                    expressShown = true;
                    listener.onAdShow();
                }
            };
            if (view.isAttachedToWindow()) {
                show.run();
            } else {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    public void onViewAttachedToWindow(View v) { handler.post(show); }

                    public void onViewDetachedFromWindow(View v) { }
                });
            }
        });
    }

    private void play() {
        VideoAdListener listener = videoAdListener;
        if (!isVideo() || played || destroyed || listener == null) {
            return;
        }
        played = true;
        long duration = (long) (VIDEO_SECONDS * 1000);
        listener.onVideoLoad(this);
        listener.onVideoAdStartPlay(this);
        listener.onProgressUpdate(duration, duration);
        listener.onVideoAdComplete(this);
    }
}
