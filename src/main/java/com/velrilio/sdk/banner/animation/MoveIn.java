/*
 * Slide-in transition: the in animation moves content from one parent width or height outside back
 * to its place at a linear speed. The constructor picks one offset array for the direction and
 * hands it to both setup methods. The out animation takes x from 0 to 1 whatever that array holds.
 * Both animations keep their end position.
 */
package com.velrilio.sdk.banner.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class MoveIn implements Transition {

    public Animation inAnimation;
    public Animation outAnimation;

    /**
     * Each array is fromX, toX, fromY, toY as fractions of the parent's size. upOffsets starts one
     * parent height below (fromY 1) and ends at 0, so the content rises into place; rightOffsets
     * starts at x -1 and so enters from the left.
     */
    public static final float[] upOffsets = new float[]{0.0f, 0.0f, 1.0f, 0.0f};
    public static final float[] downOffsets = new float[]{0.0f, 0.0f, -1.0f, 0.0f};
    public static final float[] rightOffsets = new float[]{-1.0f, 0.0f, 0.0f, 0};
    public static final float[] leftOffsets = new float[]{1.0f, 0.0f, 0.0f, 0f};

    public MoveIn(long duration, TransitionDirection transitionDirection) {
        final LinearInterpolator interpolator = new LinearInterpolator();
        setupInAnimation(getOffsets(transitionDirection), interpolator, duration);
        setupOutAnimation(getOffsets(transitionDirection), interpolator, duration);
    }

    public final float[] getOffsets(TransitionDirection transitionDirection) {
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

        // Reached only for a direction outside the four cases, which then enters from below. A
        // null direction throws NullPointerException at the switch.
        return upOffsets;
    }

    @Override
    public Animation getInAnimation() {
        return inAnimation;
    }

    @Override
    public Animation getOutAnimation() {
        return outAnimation;
    }

    public final void setupInAnimation(float[] offsets, Interpolator interpolator, long duration) {
        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, offsets[0],
                Animation.RELATIVE_TO_PARENT, offsets[1],
                Animation.RELATIVE_TO_PARENT, offsets[2],
                Animation.RELATIVE_TO_PARENT, offsets[3]);
        inAnimation.setInterpolator(interpolator);
        // Fill-after keeps the translated position once the animation ends instead of snapping
        // back.
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(duration);
    }

    public final void setupOutAnimation(float[] offsets, Interpolator interpolator, long duration) {
        // x runs from 0 to 1 and y stays 0 regardless of the offsets argument, so every direction
        // exits to the right by one parent width.
        outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outAnimation.setFillAfter(true);
        outAnimation.setDuration(duration);
        outAnimation.setInterpolator(interpolator);
    }
}
