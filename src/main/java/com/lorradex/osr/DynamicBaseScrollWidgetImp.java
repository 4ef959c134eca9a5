/*
 * Cycles through child views by sliding them vertically. Once attached, each child is centred and
 * all but the first are hidden. A posted task then moves the shown child up and out every 2 s
 * while the next one rises from below. The index wraps modulo the child count, so the last child
 * is followed by the first. stopAnimations removes the pending task and cancels both animators to
 * end the loop.
 */
package com.lorradex.osr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lorradex.cp.Keep;
import com.lorradex.lh.WidgetParams;

@Keep(values = {0, 1, 38, 2017})
public class DynamicBaseScrollWidgetImp extends DynamicBaseWidgetImp implements Stoppable {
    public ObjectAnimator currentAnimator;
    public int currentIndex;
    public ObjectAnimator nextAnimator;
    public Runnable scrollTask;

    public DynamicBaseScrollWidgetImp(Context context, DynamicRootView dynamicRootView, WidgetParams widgetParams) {
        super(context, dynamicRootView, widgetParams);
        currentIndex = 0;
        scrollTask = new Runnable() {
            public void run() {
                scrollToNext();
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getChildAt(i).getLayoutParams();
            // Centres each child in the widget's height, which the slide distances below rely on.
            layoutParams.topMargin = (widgetHeight - layoutParams.height) / 2;
            getChildAt(i).setLayoutParams(layoutParams);
            if (i != 0) {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
        postDelayed(scrollTask, 2500L);
    }

    /**
     * Slides the current child up and out while the next one (cyclically) slides in from below.
     */
    private void scrollToNext() {
        // With fewer than two children there is nothing to swap to, and returning here also skips
        // the repost, so the cycle never runs.
        if (getChildCount() < 2) {
            return;
        }
        final View currentV = getChildAt(currentIndex);
        // Wraps around: with 3 children, index 2 is followed by 0.
        final View nextV = getChildAt((currentIndex + 1) % getChildCount());
        // Moves up by half of widgetHeight plus the child's height: 100 and 40 give -70, which
        // lifts a centred child's bottom edge to the widget's top.
        currentAnimator = ObjectAnimator.ofFloat(currentV, "translationY", new float[]{0.0f, -(widgetHeight + getChildAt(currentIndex).getHeight()) / 2});
        currentAnimator.setInterpolator(new LinearInterpolator());
        currentAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                currentV.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        // Starts the same distance below, +70 in that example, which puts a centred child's top on
        // the widget's bottom edge.
        nextAnimator = ObjectAnimator.ofFloat(nextV, "translationY", new float[]{(widgetHeight + nextV.getHeight()) / 2, 0.0f});
        nextAnimator.setInterpolator(new LinearInterpolator());
        nextAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Shown as soon as the animator starts, since onAttachedToWindow hid every child
                // but the first.
                nextV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        currentAnimator.setDuration(500);
        nextAnimator.setDuration(500);
        currentAnimator.start();
        nextAnimator.start();
        // Advanced as soon as the animators start, not when they end, so the next run picks up the
        // newly shown child.
        currentIndex = (currentIndex + 1) % getChildCount();
        postDelayed(scrollTask, 2000L);
    }

    @Override
    public void stopAnimations() {
        // Removing the task first keeps a new slide from starting; cancel on a running animator
        // also fires onAnimationEnd, so the outgoing child gets hidden.
        removeCallbacks(scrollTask);
        if (currentAnimator != null) {
            currentAnimator.removeAllUpdateListeners();
            currentAnimator.cancel();
        }
        if (nextAnimator != null) {
            nextAnimator.removeAllUpdateListeners();
            nextAnimator.cancel();
        }
        super.stopAnimations();
    }
}
