package com.lorradex.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/** The "twist the phone" guide: a phone mark that turns back and forth. */
public class WriggleGuideAnimationView extends FrameLayout {
    public final FrameLayout wriggleLayout;
    public final ObjectAnimator rock;

    public WriggleGuideAnimationView(Context context) {
        super(context);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        wriggleLayout = new FrameLayout(context);
        wriggleLayout.setBackgroundColor(0xCCFFFFFF);
        addView(wriggleLayout, new LayoutParams(size, size, Gravity.CENTER));
        rock = ObjectAnimator.ofFloat(wriggleLayout, "rotation", -45f, 45f);
        rock.setRepeatMode(ValueAnimator.REVERSE);
        rock.setRepeatCount(ValueAnimator.INFINITE);
        rock.setDuration(600L);
    }

    public FrameLayout getWriggleLayout() {
        return wriggleLayout;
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
