/*
 * Drives property animations on a view from a LogLevelDefaults config and draws a translucent
 * ripple circle. start turns each animator key into an ObjectAnimator on the view, letting the
 * config's repeat count and repeat mode override the key's own. It then plays them through one
 * AnimatorSet, either in sequence or together. A key of type ripple records its color, which
 * drawRipple later combines with the center stored by setCenter and the progress held in a
 * RippleState. cancel stops the shared set.
 */
package com.lorradex.ripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lorradex.annotation.Keep;
import com.lorradex.util.ColorParser;

import java.util.ArrayList;
import java.util.List;

@Keep(value={0, 1, 1778, 247})
public class RippleAnimator {
    // Half of the values passed to setCenter; also the ripple circle's center in drawRipple.
    public int centerX;
    public int centerY;
    // Set by start from the last ripple key; drawRipple draws nothing while it is null or empty.
    public String rippleColor;
    public View view;
    public LogLevelDefaults config;
    public AnimatorSet animatorSet;
    // Anti-aliased paint reused for every ripple draw; its color and alpha are reset on each draw.
    public Paint paint;

    public RippleAnimator(View view, LogLevelDefaults config) {
        this.view = view;
        this.config = config;
        this.animatorSet = new AnimatorSet();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public void start() {
        ArrayList<Animator> animators = new ArrayList<Animator>();
        List<LogLevelDefaults.AnimatorKey> keyframe = this.config.getAnimatorKeys();
        // With no keys the set is never started, so cancel has nothing to stop.
        if (keyframe == null || keyframe.size() <= 0) {
            return;
        }
        for (LogLevelDefaults.AnimatorKey animatorKey : keyframe) {
            if (animatorKey == null) continue;
            ObjectAnimator animator = new ObjectAnimator();
            animator.setDuration(animatorKey.getDuration());
            // Key types translateX and translateY map to the view's translationX and translationY
            // properties; any other type is used directly as the property name.
            if (TextUtils.equals(animatorKey.getType(), "translateX")) {
                animator.setPropertyName("translationX");
            } else if (TextUtils.equals(animatorKey.getType(), "translateY")) {
                animator.setPropertyName("translationY");
            } else {
                animator.setPropertyName(animatorKey.getType());
            }
            animator.setStartDelay(animatorKey.getStartDelay());
            animator.setTarget(this.view);
            // Colors animate as int values blended by the ArgbEvaluator set below; every other
            // type animates as floats.
            if (TextUtils.equals(animatorKey.getType(), "backgroundColor")) {
                animator.setIntValues((int)animatorKey.getFrom(), (int)animatorKey.getTo());
            } else {
                animator.setFloatValues(animatorKey.getFrom(), animatorKey.getTo());
            }
            // A nonzero config repeat count applies to every key; only at zero does each key's own
            // count apply.
            int repeatCount = (int)this.config.getRepeatCount();
            if (repeatCount != 0) {
                animator.setRepeatCount(repeatCount);
            } else {
                animator.setRepeatCount((int)animatorKey.getRepeatCount());
            }
            if (TextUtils.equals(animatorKey.getType(), "backgroundColor")) {
                animator.setEvaluator(new ArgbEvaluator());
            }
            // Likewise a non-empty config repeat mode wins over the key's; anything other than
            // reverse restarts.
            String repeatMode = this.config.getRepeatMode();
            if (TextUtils.isEmpty(repeatMode)) {
                repeatMode = animatorKey.getRepeatMode();
            }
            // 2 = reverse, 1 = restart
            if (TextUtils.equals(repeatMode, "reverse")) {
                animator.setRepeatMode(2);
            } else {
                animator.setRepeatMode(1);
            }
            // An explicit values array replaces the from/to pair set above.
            if (animatorKey.getValues() != null && animatorKey.getValues().length > 0) {
                animator.setFloatValues(animatorKey.getValues());
            }
            // Posting defers the pivot change until the view has been measured, putting the pivot
            // at the midpoint of the bottom edge; e.g. a 200x80 view pivots at (100, 80).
            if (TextUtils.equals(animatorKey.getType(), "rotationX")) {
                this.view.post(new Runnable(){

                    @Override
                    public void run() {
                        RippleAnimator.this.view.setPivotX(RippleAnimator.this.view.getWidth() / 2.0f);
                        RippleAnimator.this.view.setPivotY(RippleAnimator.this.view.getHeight());
                    }
                });
            }
            if (TextUtils.equals(animatorKey.getType(), "ripple")) {
                this.rippleColor = animatorKey.getRippleColor();
            }
            // The interpolator name must be non-null, since a switch on a null String throws
            // NullPointerException; standard and linear both give a linear curve, and an unknown
            // name leaves the animator's default.
            String interpolator = animatorKey.getInterpolator();
            int counter = -1;
            switch (interpolator) {
                case "standard": {
                    counter = 0;
                    break;
                }
                case "linear": {
                    counter = 1;
                    break;
                }
                case "accelerate": {
                    counter = 2;
                    break;
                }
                case "decelerate": {
                    counter = 3;
                    break;
                }
                case "accelerateDecelerate": {
                    counter = 4;
                }
            }
            switch (counter) {
                case 0: 
                case 1: {
                    animator.setInterpolator(new LinearInterpolator());
                    break;
                }
                case 2: {
                    animator.setInterpolator(new AccelerateInterpolator());
                    break;
                }
                case 3: {
                    animator.setInterpolator(new DecelerateInterpolator());
                    break;
                }
                case 4: {
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                }
                default: {
                    break;
                }
            }
            animators.add(animator);
        }
        // A nonzero set duration overrides each child's own duration; zero keeps the per-key
        // durations.
        if (this.config.getDuration() != 0L) {
            this.animatorSet.setDuration(this.config.getDuration());
        }
        this.animatorSet.setStartDelay(this.config.getStartDelay());
        if (TextUtils.equals(this.config.getOrdering(), "sequentially")) {
            this.animatorSet.playSequentially(animators);
        } else {
            this.animatorSet.playTogether(animators);
        }
        this.animatorSet.start();
    }

    public void cancel() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    public void drawRipple(Canvas canvas, RippleState state) {
        try {
            // Zero progress or a missing color means there is nothing to draw; any failure below,
            // such as a parse error or a parent that is not a ViewGroup, is swallowed and the
            // frame simply lacks the ripple.
            if (state.getRipple() == 0.0f || TextUtils.isEmpty(this.rippleColor)) {
                return;
            }
            int color = ColorParser.parseColor(this.rippleColor);
            this.paint.setColor(color);
            // Alpha 90 out of 255 keeps the ripple translucent.
            this.paint.setAlpha(90);
            ((ViewGroup)this.view.getParent()).setClipChildren(true);
            // The radius grows with progress, reaching twice the smaller center coordinate at
            // progress 1; e.g. center (100, 50) at progress 0.5 gives 2*50*0.5 = 50.
            canvas.drawCircle(this.centerX, this.centerY, 2 * Math.min(this.centerX, this.centerY) * state.getRipple(), this.paint);
        }
        catch (Throwable e) {
            e.getMessage();
        }
    }

    // Stores half of each argument, so passing 200 and 100 puts the center at (100, 50).
    public void setCenter(int centerX, int centerY) {
        this.centerX = centerX / 2;
        this.centerY = centerY / 2;
    }

}
