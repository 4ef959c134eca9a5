/*
 * A FrameLayout that inflates the video_view_layout resource into itself when it is built. It
 * keeps references to two of that layout's children: the gesture-aware plugin container and the
 * media root. Resource ids are looked up by name at runtime through DynamicR. The render view is
 * not inflated here; setVideoView only stores it and getVideoView returns it.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class VideoContainerLayout extends FrameLayout {

    private VideoGestureSupportViewGroup pluginContainer;
    private ViewGroup mediaRootView;
    private VideoRenderView videoView;

    public VideoContainerLayout(Context context) {
        this(context, null);
    }

    public VideoContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors delegate to this one, so inflation happens exactly once for
        // every instance.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(DynamicR.getResId("video_view_layout", "layout"), this);

        // findViewById gives null if the inflated layout has no view with this id, and the getters
        // would then return null.
        pluginContainer = findViewById(DynamicR.getResId("video_plugin_root", "id"));
        mediaRootView = findViewById(DynamicR.getResId("video_media_root", "id"));
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not visible.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public ViewGroup getMediaRootView() {
        return mediaRootView;
    }

    public VideoGestureSupportViewGroup getPluginMainContainer() {
        return pluginContainer;
    }

    public VideoRenderView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoRenderView videoView) {
        this.videoView = videoView;
    }
}
