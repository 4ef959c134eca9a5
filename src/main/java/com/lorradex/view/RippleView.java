package com.lorradex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A circle of the given colour that grows from the centre over and over; finishRipple fills the view. */
public class RippleView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float fraction;
    public ValueAnimator animator;

    public RippleView(Context context, int color) {
        super(context);
        paint.setColor(color);
    }

    public void startRipple() {
        animate(0f, 0.5f, ValueAnimator.INFINITE, 1200L);
    }

    /** Grows the circle until it covers the whole view, in 300 ms. */
    public void finishRipple() {
        animate(fraction, 1f, 0, 300L);
    }

    private void animate(float from, float to, int repeat, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setRepeatCount(repeat);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && animator.getRepeatCount() == ValueAnimator.INFINITE && !animator.isStarted()) {
            startRipple();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (float) Math.hypot(getWidth(), getHeight()) * fraction;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
