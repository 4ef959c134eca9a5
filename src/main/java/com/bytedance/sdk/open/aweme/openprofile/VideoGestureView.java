/*
 * Shows a gesture icon and a progress bar over the video, fading itself in whenever either
 * changes. It starts fully transparent. fadeOut(false) hides it after a one-second delay, and
 * fadeOut(true) hides it at once. Both fades drive the same alpha property, so each one starts
 * from the current alpha and cancels the other, which keeps the view from jumping.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class VideoGestureView extends FrameLayout {
    private ImageView gestureImage;
    private ProgressBar progressBar;
    /**
     * setProgress scales its fraction by this, e.g. 0.25 becomes 250 of 1000.
     */
    private int maxProgress = 1000;

    Integer imageResource = null;

    float progress = 0.0f;

    /**
     * Both animators target this view's alpha. Their float values are reset from getAlpha() before
     * each start.
     */
    private ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
    private ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);

    public VideoGestureView(Context context) {
        this(context, null);
    }

    public VideoGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void fadeIn() {
        // Does nothing when already opaque or already fading in. The fade-out is cancelled first;
        // e.g. at alpha 0.4 mid fade-out, it animates from 0.4 to 1.
        if (getAlpha() < 1.f && !fadeInAnimator.isRunning()) {
            fadeOutAnimator.cancel();
            fadeInAnimator.setFloatValues(getAlpha(), 1.f);
            fadeInAnimator.start();
        }
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(
                DynamicR.getResId("microapp_m_video_plugin_gesture", "layout"), this, false);
        addView(root);
        gestureImage =
                (ImageView)findViewById(DynamicR.getResId("microapp_m_video_gesture_iv", "id"));
        progressBar =
                (ProgressBar)findViewById(DynamicR.getResId("microapp_m_video_gesture_pb", "id"));
        progressBar.setMax(maxProgress);
        progressBar.setIndeterminate(false);

        fadeOutAnimator.setDuration(200);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(200);
        fadeInAnimator.setInterpolator(new LinearInterpolator());

        // Starts hidden, so the first image or progress update is what makes it appear.
        setAlpha(0);
    }

    public void fadeOut(boolean immediately) {
        // A delayed request is ignored while a fade-out is already started (including during its
        // delay), so repeated calls don't keep pushing it back. An immediate request always
        // restarts from the current alpha with no delay.
        if (immediately || !fadeOutAnimator.isStarted()) {
            fadeOutAnimator.setFloatValues(getAlpha(), 0.0f);
            fadeOutAnimator.cancel();
            fadeOutAnimator.setStartDelay(immediately ? 0 : 1000);
            fadeOutAnimator.start();
        }
    }

    public void setImageResource(Integer resource) {
        this.imageResource = resource;
        // A null resource clears the icon but still triggers the fade-in.
        if (resource == null) {
            gestureImage.setImageDrawable(null);
        } else {
            gestureImage.setImageResource(resource);
        }
        fadeIn();
    }

    public void setProgress(float value) {
        progress = value;
        // The cast truncates, e.g. 0.9996 becomes 999.6 and then 999.
        progressBar.setProgress((int)(value * maxProgress));
        fadeIn();
    }
}
