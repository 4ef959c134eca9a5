// Stand-in for the GDT ad SDK's self-rendered ad (com.qq.e.ads.nativ.NativeUnifiedADData): a placeholder image ad; bound views are exposed once attached and report clicks; its video plays through when bound to a media view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {
    public static final int VIDEO_DURATION_MS = 15000;

    private final String posId;
    private final int index;
    private final int patternType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean exposed;
    private boolean destroyed;
    private boolean muted;
    private int videoPosition;
    public Map<String, Object> winNotification;
    public Map<String, Object> lossNotification;

    public NativeUnifiedADData(String posId, int index, int patternType) {
        this.posId = posId;
        this.index = index;
        this.patternType = patternType;
    }

    public String getTitle() { return "GDT ad " + posId + "#" + index; }

    public String getDesc() { return "placeholder ad of " + posId; }

    public String getIconUrl() { return ""; }

    public String getImgUrl() { return ""; }

    public List<String> getImgList() { return Collections.emptyList(); }

    public int getPictureWidth() { return 1280; }

    public int getPictureHeight() { return 720; }

    public int getAdPatternType() { return patternType; }

    public boolean isAppAd() { return false; }

    public boolean isWeChatCanvasAd() { return false; }

    public int getAppStatus() { return 0; }

    public CustomizeVideo getCustomizeVideo() { return null; }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return null; }

    public int getECPM() { return LiteAbstractAD.DEFAULT_ECPM; }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + posId + "-" + index);
        return info;
    }

    public void sendWinNotification(Map<String, Object> map) { winNotification = map; }

    public void sendLossNotification(Map<String, Object> map) { lossNotification = map; }

    public void setNativeAdEventListener(NativeADEventListener listener) { eventListener = listener; }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) { downloadConfirmListener = listener; }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews, List<View> creativeViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (eventListener != null && !destroyed) eventListener.onADClicked();
                });
            }
        }
        if (container.isAttachedToWindow()) {
            handler.post(this::expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) { handler.post(NativeUnifiedADData.this::expose); }

                public void onViewDetachedFromWindow(View v) { }
            });
        }
    }

    private void expose() {
        if (!exposed && !destroyed && eventListener != null) {
            exposed = true;
            eventListener.onADExposed();
        }
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        if (imageViews != null) {
            for (ImageView view : imageViews) {
                view.setBackgroundColor(Color.LTGRAY);
            }
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        if (patternType != 2 || listener == null) {
            return;
        }
        muted = option == null || option.autoPlayMuted;
        handler.post(() -> {
            listener.onVideoInit();
            listener.onVideoLoaded(VIDEO_DURATION_MS);
            listener.onVideoReady();
            listener.onVideoStart();
            videoPosition = VIDEO_DURATION_MS;
            listener.onVideoCompleted();
        });
    }

    public int getVideoDuration() { return patternType == 2 ? VIDEO_DURATION_MS : 0; }

    public int getVideoCurrentPosition() { return videoPosition; }

    public void startVideo() { }

    public void pauseVideo() { }

    public void resumeVideo() { }

    public void stopVideo() { videoPosition = 0; }

    public void setVideoMute(boolean mute) { muted = mute; }

    public void destroy() { destroyed = true; }
}
