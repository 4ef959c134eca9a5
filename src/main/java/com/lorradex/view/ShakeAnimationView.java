package com.lorradex.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/** The "shake the phone" guide: a phone mark that rocks from side to side. */
public class ShakeAnimationView extends FrameLayout {
    public final FrameLayout shakeLayout;
    public final ObjectAnimator rock;

    public ShakeAnimationView(Context context) {
        super(context);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        shakeLayout = new FrameLayout(context);
        shakeLayout.setBackgroundColor(0xCCFFFFFF);
        addView(shakeLayout, new LayoutParams(size, size, Gravity.CENTER));
        rock = ObjectAnimator.ofFloat(shakeLayout, "rotation", -20f, 20f);
        rock.setRepeatMode(ValueAnimator.REVERSE);
        rock.setRepeatCount(ValueAnimator.INFINITE);
        rock.setDuration(300L);
    }

    public FrameLayout getShakeLayout() {
        return shakeLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rock.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rock.cancel();
    }
}
