/*
 * Owns the VideoRenderView and the container it sits in, and translates between player states and
 * plugin events. onVideoStateChange maps player state codes to DefaultPlayerEvent codes (for
 * example 4 to 103, 2 to 100) that the toolbar plugin in this document reacts to. onVideoAction
 * and dispatchMessage go the other way, turning control actions into playback calls (2007 start,
 * 2008 pause, message 2009 seek) and stateListener callbacks. attachTo builds the container, and
 * getGestureView returns null until it runs.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoContainerLayout;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoRenderView;
import com.bytedance.sdk.open.aweme.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * 视频播放控制，负责创建渲染view、承载容器并分发播放状态事件
 */
public class VideoViewPlugin extends BaseVideoController {
    /**
     * Held weakly so this plugin does not keep the Context alive; getContext returns null once it
     * is gone or before attachTo.
     */
    private WeakReference<Context> contextRef;
    //用于承载ui的布局
    protected VideoContainerLayout pluginContainerView;

    public VideoViewPlugin(Context context) {
        super(context);
        // The render view is made in the constructor, while the container that holds it is made
        // later in attachTo.
        createVideoView(context);
    }


    public VideoRenderView createVideoView(Context context) {
        //复用已有的渲染view
        if (coreVideoView == null) {
            coreVideoView = new VideoRenderView(context);
        }
        // The callback is set on every call, including when an existing view is reused.
        coreVideoView.setVideoViewCallback(this);
        return coreVideoView;
    }

    @Override
    public void onVideoAction(int action) {
        // stateHandled is set only when a specific stateListener callback ran. Otherwise the
        // action falls back to stateListener.onSeek, and super always runs.
        boolean stateHandled = false;
        switch (action) {
            // Actions 1003 and 1009 also ask videoStateListener to jump to full screen or to the
            // float window.
            case 1003:
                if (stateListener != null) {
                    stateListener.onPause();
                    stateHandled = true;
                }
                if (null != videoStateListener) {
                    videoStateListener.onVideoAction(VideoConstant.VideoActionType.JUMP_TO_FULLSCREEN);
                }
                break;
            case 1008:
                if (stateListener != null) {
                    stateListener.onError();
                    stateHandled = true;
                }
                break;
            case 1009:
                if (stateListener != null) {
                    stateListener.onComplete();
                    stateHandled = true;
                }
                if (null != videoStateListener) {
                    videoStateListener.onVideoAction(VideoConstant.VideoActionType.JUMP_TO_FLOAT_WINDOW);
                }
                break;
            case 1010:
                if (stateListener != null) {
                    stateListener.onStop();
                    stateHandled = true;
                }
                break;
            case 1011:
                if (stateListener != null) {
                    stateListener.onPlay();
                    stateHandled = true;
                }
                break;
            // Playback actions leave stateHandled false, so for example 2007 calls startPlayback
            // and then stateListener.onSeek(2007).
            case 2007:
                startPlayback();
                break;
            case 2008:
                pause();
                break;
            case 2010:
                removeProgressMessages();
                break;
            case 2012:
                reload();
                break;
            case 2013:
                setMute(true);
                break;
            case 2014:
                setMute(false);
                break;
            default:
                break;
        }
        if (stateListener != null && !stateHandled) {
            stateListener.onSeek(action);
        }
        super.onVideoAction(action);
    }

    @Override
    public void dispatchMessage(PluginMessage message) {
        // Message 2009 carries an Integer position; negative positions are skipped, and the
        // message still goes to super.
        if (message != null && message.getCode() == 2009) {
            int seekPos = (Integer) message.getData();
            if (seekPos >= 0) {
                seek(seekPos);
            }
        }
        super.dispatchMessage(message);
    }

    @Override
    public void onVideoStateChange(int newState) {
        // The base controller sees the new state before any event is dispatched.
        super.onVideoStateChange(newState);
        DefaultPlayerEvent event;
        switch (newState) {
            case -1:
                event = new DefaultPlayerEvent(110);
                break;
            case 2:
                event = new DefaultPlayerEvent(100);
                break;
            case 3:
                event = new DefaultPlayerEvent(108);
                break;
            case 4:
                // State 4 starts the periodic progress updates before the play event goes out.
                scheduleProgressUpdate();
                event = new DefaultPlayerEvent(103);
                break;
            case 5:
                event = new DefaultPlayerEvent(104);
                // shouldResize is a one-shot flag: it adds "is_from_float_window" to this pause
                // event and is then cleared.
                if (shouldResize) {
                    Bundle data = new Bundle();
                    data.putBoolean("is_from_float_window", shouldResize);
                    event.setData(data);
                    shouldResize = false;
                }
                break;
            case 6:
                event = new DefaultPlayerEvent(113);
                break;
            case 7: {
                Bundle data = new Bundle();
                data.putInt("duration", getDuration());
                // getAndSet clears resumeAfterSeek while reading it, so a pending resume produces
                // only one 402; otherwise 102 is sent.
                if (resumeAfterSeek.getAndSet(false) || shouldResize) {
                    DefaultPlayerEvent event1 = new DefaultPlayerEvent(402);
                    event1.setData(data);
                    dispatchEvent(event1);
                    shouldResize = false;
                } else {
                    DefaultPlayerEvent event1 = new DefaultPlayerEvent(102);
                    event1.setData(data);
                    dispatchEvent(event1);
                }
                // State 7 has already dispatched its event, so it returns before the shared
                // dispatch below.
                return;
            }
            default:
                // Other states produce no event.
                return;
        }
        dispatchEvent(event);
    }

    @Override
    public VideoRenderView getVideoView() {
        VideoRenderView videoView = super.getVideoView();
        if (null == videoView) {
            createVideoView(context);
        }
        return videoView;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 创建承载容器并把渲染view放入其中
     *
     * @param context
     * @param parent  承载视频容器的父view
     */
    public void attachTo(Context context, ViewGroup parent) {
        this.contextRef = new WeakReference<Context>(context);
        // Removes the render view from any earlier parent so it can be added to the new container.
        UIUtils.removeParentView(coreVideoView);
        pluginContainerView = new VideoContainerLayout(context);
        // Index 0 puts the render view beneath any other children of the media root.
        pluginContainerView.getMediaRootView().addView(coreVideoView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pluginContainerView.setVideoView(coreVideoView);
        // Event 200 goes out after the container exists, so the toolbar plugin's getGestureView
        // has a view to build its bars in.
        dispatchEvent(new DefaultPlayerEvent(200));
        parent.addView(pluginContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public Context getContext() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            return null;
        }
        return this.contextRef.get();
    }

    @Override
    public VideoGestureSupportViewGroup getGestureView() {
        if (pluginContainerView != null) {
            // Null before attachTo, which is what refreshBarState checks for.
            return pluginContainerView.getPluginMainContainer();
        }
        return null;
    }

}
