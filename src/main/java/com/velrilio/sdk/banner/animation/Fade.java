/*
 * Cross-fade transition: the in animation raises alpha from 0 to 1 and the out animation lowers it
 * from 1 to 0. Both use the same duration and one shared accelerating interpolator, and the
 * constructor builds both, so the getters return non-null after construction.
 */
package com.velrilio.sdk.banner.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class Fade implements Transition {

    public Animation inAnimation;
    public Animation outAnimation;

    public Fade(long duration) {
        final AccelerateInterpolator interpolator = new AccelerateInterpolator();
        setupInAnimation(interpolator, duration);
        setupOutAnimation(interpolator, duration);
    }

    /**
     * Public and final, so a caller can rebuild the in animation with another interpolator or
     * duration; doing so replaces the field with a new object.
     */
    public final void setupInAnimation(Interpolator interpolator, long duration) {
        inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(duration);
        inAnimation.setInterpolator(interpolator);
    }

    public final void setupOutAnimation(Interpolator interpolator, long duration) {
        outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(duration);
        outAnimation.setInterpolator(interpolator);
    }

    @Override
    public Animation getInAnimation() {
        return inAnimation;
    }

    @Override
    public Animation getOutAnimation() {
        return outAnimation;
    }
}
