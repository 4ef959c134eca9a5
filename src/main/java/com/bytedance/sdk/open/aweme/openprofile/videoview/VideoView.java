/*
 * Wraps a VideoViewPlugin controller in a RelativeLayout and passes playback calls through to it.
 * setUpController creates the controller if there is none, fills it with a toolbar, a loading and
 * a gesture plugin, and attaches it to this view. restorePlayback and scheduleRestore work as a
 * pair: the first pauses playback and records whether it was active, and the second resumes it
 * after a short delay. Most methods use controller directly, so one must be set or built before
 * they are called.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bytedance.sdk.open.aweme.openprofile.CardSettings;
import com.bytedance.sdk.open.aweme.openprofile.PlayerToolbarPlugin;
import com.bytedance.sdk.open.aweme.openprofile.VideoGesturePlugin;
import com.bytedance.sdk.open.aweme.openprofile.VideoLoadingPlugin;
import com.bytedance.sdk.open.aweme.openprofile.VideoViewPlugin;

public class VideoView extends RelativeLayout {

    private VideoViewPlugin controller;
    private boolean resumeAfterAttach = false;
    private boolean wasPlaying = false;
    private Runnable delayedRunnable;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpController() {
        if (controller == null) {
            controller = new VideoViewPlugin(getContext());
        }
        controller.clearPlugins();
        // Normal player UI
        controller.addPlugin(new PlayerToolbarPlugin());
        controller.addPlugin(new VideoLoadingPlugin());
        controller.addPlugin(new VideoGesturePlugin(getContext()));

        // Attaching comes after the plugins are added, so the attached controller already has all
        // three.
        controller.attachTo(getContext(), this);
    }

    public void setMode(int mode) {
        controller.seek(mode);
    }

    /**
     * A true notAttach rebuilds the plugins on the given controller through setUpController. A
     * null Boolean here fails when it is unboxed.
     */
    public void setController(VideoViewPlugin controller, Boolean notAttach) {
        this.controller = controller;
        if (notAttach) {
            setUpController();
        }
    }

    public void setEventListener(CardSettings videoOption) {
        controller.showVideo(videoOption);
    }

    /**
     * When a delayed restart is still pending, this only cancels it and leaves the recorded flags
     * as they are. Otherwise it records the controller's preparing and playing states and pauses
     * if either one is set.
     */
    public void restorePlayback() {
        if (delayedRunnable != null) {
            removeCallbacks(delayedRunnable);
            delayedRunnable = null;
        } else {
            wasPlaying = controller.isPreparing();
            resumeAfterAttach = controller.isPlaying();
            if (resumeAfterAttach || wasPlaying) {
                controller.pause();
            }
        }
    }

    public void scheduleRestore() {
        // Resumes when the controller was playing, or when it was preparing and is looping. For
        // example, preparing with looping off schedules nothing.
        if (resumeAfterAttach || (wasPlaying && controller.isLooping())) {
            delayedRunnable = new Runnable() {

                @Override
                public void run() {
                    controller.startPlayback();
                    // Clearing the field lets the next restorePlayback take the record-and-pause
                    // path instead of the cancel path.
                    delayedRunnable = null;
                }
            };
            // The restart runs 100 ms later, and a restorePlayback call made in the meantime
            // removes it.
            postDelayed(delayedRunnable, 100);
        }
    }

    public void release() {
        controller.release();
    }

    public VideoViewPlugin getController() {
        return controller;
    }

    public int getCurPosition() {
        return controller.getPosition();
    }

    public int getDuration() {
        return controller.getDuration();
    }
}
