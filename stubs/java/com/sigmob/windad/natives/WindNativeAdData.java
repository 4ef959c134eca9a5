// Stand-in for the Sigmob ad SDK's native ad (com.sigmob.windad.natives.WindNativeAdData): a placeholder ad with texts and one image; binding the views reports exposure, a click on a clickable view reports the click.
package com.sigmob.windad.natives;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sigmob.sdk.base.models.SigImage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindNativeAdData {
    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(com.sigmob.windad.WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    private final String placementId;
    private final String ecpm;
    private NativeADEventListener eventListener;
    public DislikeInteractionCallback dislikeCallback;
    public boolean destroyed;

    public WindNativeAdData(String placementId, String ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public String getTitle() { return "Ad " + placementId; }

    public String getDesc() { return "Placeholder ad of " + placementId; }

    public String getCTAText() { return "Open"; }

    public int getVideoWidth() { return 0; }

    public int getVideoHeight() { return 0; }

    /** 2: a single large image. */
    public int getAdPatternType() { return 2; }

    public String getIconUrl() { return "http://127.0.0.1/icon.png"; }

    public String getEcpm() { return ecpm; }

    public int getInteractionType() { return 1; }

    public Bitmap getAdLogo() { return null; }

    public AdAppInfo getAdAppInfo() { return null; }

    public List<SigImage> getImageList() {
        return Collections.singletonList(new SigImage("http://127.0.0.1/image.png", 1280, 720));
    }

    public Map<String, String> getSaasOptions() { return new HashMap<>(); }

    public int getVideoDuration() { return 0; }

    public int getVideoCurrentPosition() { return 0; }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView view : imageViews) {
            view.setContentDescription("image " + placementId);
        }
    }

    public void bindMediaView(ViewGroup mediaView, NativeADMediaListener listener) {
        if (listener != null) {
            listener.onVideoLoad();
        }
    }

    public void bindViewForInteraction(View root, List<View> clickViews, List<View> creativeViews, View logo, NativeADEventListener listener) {
        this.eventListener = listener;
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(x -> {
                    if (eventListener != null) eventListener.onAdClicked();
                });
            }
        }
        if (eventListener != null) {
            eventListener.onAdExposed();
        }
    }

    public void startVideo() { }

    public void pauseVideo() { }

    public void resumeVideo() { }

    public void stopVideo() { }

    public void setVideoMute(boolean mute) { }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }
}
