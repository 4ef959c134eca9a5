package com.lorradex.reward;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** The "slide up" guide over the draw pages: a mark that moves up, again and again, while shown. */
public class RewardGuideSlideUp extends FrameLayout {
    public View hand;
    public AnimatorSet slideUpAnimatorSet;

    public RewardGuideSlideUp(Context context) {
        super(context);
    }

    public RewardGuideSlideUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the mark and its animation. */
    public void init() {
        if (hand != null) {
            return;
        }
        hand = new View(getContext());
        hand.setBackgroundColor(0xCCFFFFFF);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(hand, new LayoutParams(size, size, Gravity.CENTER));
        ObjectAnimator up = ObjectAnimator.ofFloat(hand, "translationY", 0f, -2f * size);
        up.setRepeatCount(ValueAnimator.INFINITE);
        up.setDuration(1000L);
        ObjectAnimator fade = ObjectAnimator.ofFloat(hand, "alpha", 1f, 0f);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setDuration(1000L);
        slideUpAnimatorSet = new AnimatorSet();
        slideUpAnimatorSet.playTogether(up, fade);
    }

    public AnimatorSet getSlideUpAnimatorSet() {
        return slideUpAnimatorSet;
    }

    public void stopAnimation() {
        if (slideUpAnimatorSet != null) {
            slideUpAnimatorSet.cancel();
        }
        if (hand != null) {
            hand.setTranslationY(0f);
            hand.setAlpha(1f);
        }
    }
}
