/*
 * Reveal transition: the new content fades in place from alpha 0 to 1. The old content slides a
 * full parent size away in the chosen direction while fading from 1 to 0. The direction affects
 * only the out animation, and all three animations share one accelerating interpolator and the
 * same duration.
 */
package com.velrilio.sdk.banner.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class Reveal implements Transition {

    public Animation inAnimation;
    public Animation outAnimation;

    /**
     * Arrays are fromX, toX, fromY, toY as parent fractions, with the same values as Push's out
     * arrays. upOffsets takes y from 0 to -1, so the old content leaves through the top.
     */
    public static final float[] upOffsets = new float[]{0.0f, 0.0f, 0, -1.0f};
    public static final float[] downOffsets = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] rightOffsets = new float[]{0.0f, 1.0f, 0.0f, 0};
    public static final float[] leftOffsets = new float[]{0.0f, -1.0f, 0.0f, 0f};

    public Reveal(long duration, TransitionDirection transitionDirection) {
        final AccelerateInterpolator interpolator = new AccelerateInterpolator();
        setupInAnimation(interpolator, duration);
        setupOutAnimation(getOffsets(transitionDirection), interpolator, duration);
    }

    private void setupInAnimation(Interpolator interpolator, long duration) {
        inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(duration);
        inAnimation.setInterpolator(interpolator);
    }

    @Override
    public Animation getInAnimation() {
        return inAnimation;
    }

    @Override
    public Animation getOutAnimation() {
        return outAnimation;
    }

    private void setupOutAnimation(float[] offsets, Interpolator interpolator, long duration) {
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, offsets[0],
                Animation.RELATIVE_TO_PARENT, offsets[1],
                Animation.RELATIVE_TO_PARENT, offsets[2],
                Animation.RELATIVE_TO_PARENT, offsets[3]);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(duration);

        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setInterpolator(interpolator);

        // false keeps each child's own interpolator instead of imposing a shared one. Both
        // children have the same duration, so the slide and the fade start and end together.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        this.outAnimation = animationSet;
    }

    private float[] getOffsets(TransitionDirection transitionDirection) {
        switch (transitionDirection) {
            case UP:
                return upOffsets;
            case DOWN:
                return downOffsets;
            case RIGHT:
                return rightOffsets;
            case LEFT:
                return leftOffsets;
        }

        // Fallback for a direction outside the four cases; a null direction throws
        // NullPointerException at the switch.
        return upOffsets;
    }

}
