/*
 * Push transition: the incoming content slides in from one parent size away while the outgoing
 * content slides off the opposite side, so both move the same way at the same time. The
 * constructor chooses one in array and one out array for the direction. It turns each into a
 * TranslateAnimation with the same accelerating interpolator and duration. Neither animation sets
 * fill-after.
 */
package com.velrilio.sdk.banner.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class Push implements Transition {

    public Animation inAnimation;
    public Animation outAnimation;

    /**
     * In arrays are fromX, toX, fromY, toY as parent fractions. inUpOffsets moves y from 1 to 0,
     * so the new content enters from below.
     */
    public static final float[] inUpOffsets = new float[]{0.0f, 0.0f, 1.0f, 0.0f};
    public static final float[] inDownOffsets = new float[]{0.0f, 0.0f, -1.0f, 0.0f};
    public static final float[] inRightOffsets = new float[]{-1.0f, 0.0f, 0.0f, 0};
    public static final float[] inLeftOffsets = new float[]{1.0f, 0.0f, 0.0f, 0f};

    /**
     * Out arrays start at 0 and end a full parent size away in the same sense the matching in
     * array moves. outUpOffsets takes y from 0 to -1, so the old content leaves through the top
     * while the new content rises from below.
     */
    public static final float[] outUpOffsets = new float[]{0.0f, 0.0f, 0, -1.0f};
    public static final float[] outDownOffsets = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] outRightOffsets = new float[]{0.0f, 1.0f, 0.0f, 0};
    public static final float[] outLeftOffsets = new float[]{0.0f, -1.0f, 0.0f, 0f};

    public Push(long duration, TransitionDirection transitionDirection) {
        final AccelerateInterpolator interpolator = new AccelerateInterpolator();
        inAnimation = createAnimation(getInOffsets(transitionDirection), interpolator, duration);
        outAnimation = createAnimation(getOutOffsets(transitionDirection), interpolator, duration);
    }

    public final float[] getInOffsets(TransitionDirection transitionDirection) {
        switch (transitionDirection) {
            case UP:
                return inUpOffsets;
            case DOWN:
                return inDownOffsets;
            case RIGHT:
                return inRightOffsets;
            case LEFT:
                return inLeftOffsets;
        }

        // Fallback for a direction outside the four cases. A null direction throws
        // NullPointerException at the switch instead.
        return inUpOffsets;
    }

    public final float[] getOutOffsets(TransitionDirection transitionDirection) {
        switch (transitionDirection) {
            case UP:
                return outUpOffsets;
            case DOWN:
                return outDownOffsets;
            case RIGHT:
                return outRightOffsets;
            case LEFT:
                return outLeftOffsets;
        }

        // Same fallback rule as getInOffsets, so both arrays still agree on the UP motion.
        return outUpOffsets;
    }

    @Override
    public Animation getInAnimation() {
        return inAnimation;
    }

    @Override
    public Animation getOutAnimation() {
        return outAnimation;
    }

    /**
     * Shared builder for both animations. offsets must hold at least four values, or indexing
     * throws ArrayIndexOutOfBoundsException.
     */
    public final Animation createAnimation(float[] offsets, Interpolator interpolator, long duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, offsets[0],
                Animation.RELATIVE_TO_PARENT, offsets[1],
                Animation.RELATIVE_TO_PARENT, offsets[2],
                Animation.RELATIVE_TO_PARENT, offsets[3]);
        animation.setInterpolator(interpolator);
        animation.setDuration(duration);
        return animation;
    }
}
