package com.bytedance.sdk.open.aweme.openprofile.videoview.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;

/**
 * The player's picture: a SurfaceView sized to the video by the object fit (contain, cover, fill),
 * with a black cover over it until the first frame is drawn. Its surface goes to the controller
 * through VideoViewCallback.
 */
public class VideoRenderView extends FrameLayout implements SurfaceHolder.Callback {

    public interface VideoViewCallback {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

        void onSurfaceReady(Surface surface);

        void onSurfaceDestroyed(Surface surface);
    }

    private final SurfaceView surfaceView;
    private final View blackOverlay;
    private VideoViewCallback callback;
    private String objectFit = VideoConstant.VideoScaleType.SCALE_CONTAIN;
    private int videoWidth;
    private int videoHeight;

    public VideoRenderView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        blackOverlay = new View(context);
        blackOverlay.setBackgroundColor(Color.BLACK);
        addView(blackOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /** The video's own size; the surface is laid out again for it. */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        applyFit();
    }

    /** Shows or hides the picture (the surface and its cover). */
    public void setPictureVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBlackForegroundOverlayVisibility(boolean visible) {
        blackOverlay.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Hiding and showing the SurfaceView again makes it create a new surface. */
    public void setSurfaceViewVisible(int visibility) {
        surfaceView.setVisibility(visibility);
    }

    public void setObjectFit(String objectFit) {
        this.objectFit = objectFit == null ? VideoConstant.VideoScaleType.SCALE_CONTAIN : objectFit;
        applyFit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyFit);
    }

    private void applyFit() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0
                || VideoConstant.VideoScaleType.SCALE_FILL.equals(objectFit)) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            float scaleX = viewWidth / (float) videoWidth;
            float scaleY = viewHeight / (float) videoHeight;
            float scale = VideoConstant.VideoScaleType.SCALE_COVER.equals(objectFit)
                    ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceReady(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceDestroyed(holder.getSurface());
        }
    }
}
