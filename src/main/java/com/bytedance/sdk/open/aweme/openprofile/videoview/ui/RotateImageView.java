/*
 * An ImageView that spins itself through one ObjectAnimator on its rotation property, turning from
 * 0 to 360 degrees at linear speed and restarting without end until stopRotation is called.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    /**
     * The animator is built once, with this view as its target, and is reused for every start.
     */
    private ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);

    /**
     * Length of one full turn in milliseconds.
     */
    private long duration = 1000;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotation() {
        // A running animation is left alone, so a new duration takes effect only on a start that
        // follows stopRotation.
        if (rotateAnimator.isStarted()) {
            return;
        }
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(duration);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    public void stopRotation() {
        rotateAnimator.cancel();
    }

    /**
     * This value is read only in startRotation.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
