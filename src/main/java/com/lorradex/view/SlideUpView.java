package com.lorradex.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The "slide up" guide of an interaction widget: a mark that moves up again and again, and its text. */
public class SlideUpView extends FrameLayout {
    public final String interactType;
    public final View hand;
    public final TextView guideText;
    public AnimatorSet slideAnimator;

    public SlideUpView(Context context, String interactType) {
        super(context);
        this.interactType = interactType;
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        hand = new View(context);
        hand.setBackgroundColor(0xCCFFFFFF);
        addView(hand, new LayoutParams(size, size, Gravity.CENTER));
        guideText = new TextView(context);
        guideText.setTextColor(Color.WHITE);
        addView(guideText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setGuideText(String text) {
        guideText.setText(text);
    }

    public void setSlideText(String text) {
        setGuideText(text);
    }

    public void startSlide() {
        stopSlide();
        ObjectAnimator up = ObjectAnimator.ofFloat(hand, "translationY", 0f, -hand.getLayoutParams().height);
        up.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(hand, "alpha", 1f, 0f);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator = new AnimatorSet();
        slideAnimator.setDuration(1000L);
        slideAnimator.playTogether(up, fade);
        slideAnimator.start();
    }

    /** May be called again after it has stopped. */
    public void stopSlide() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        hand.setTranslationY(0f);
        hand.setAlpha(1f);
    }
}
