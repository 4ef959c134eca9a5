package com.lorradex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

/** The "press and hold" guide: a ring that fills while the finger is down (resume) and stops when it lifts (pause). */
public class CircleLongPressView extends FrameLayout {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ValueAnimator progress = ValueAnimator.ofFloat(0f, 360f);
    public float sweep;

    public CircleLongPressView(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        progress.setDuration(1500L);
        progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void resume() {
        if (progress.isPaused()) {
            progress.resume();
        } else if (!progress.isRunning()) {
            progress.start();
        }
    }

    public void pause() {
        progress.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), -90f, sweep, false, paint);
    }
}
