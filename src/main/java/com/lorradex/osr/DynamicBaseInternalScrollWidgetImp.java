/*
 * Rotates a row of child views in place by sliding them sideways. Once attached, each child is
 * centred vertically and all but the first are hidden. A posted task then repeatedly slides the
 * shown child out and a neighbour in. The index and direction fields carry over between runs, so
 * the rotation walks forward to the last usable child and then back to the first. stopAnimations
 * removes the pending task and cancels both animators, and it is the way to end the self-reposting
 * loop.
 */
package com.lorradex.osr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lorradex.cp.Keep;
import com.lorradex.lh.WidgetParams;

@Keep(values = {0, 1, 38, 1892})
public class DynamicBaseInternalScrollWidgetImp extends DynamicBaseWidgetImp implements Stoppable {
    public ObjectAnimator currentAnimator;
    // Index of the child on show. It changes by one per run, right after the animators start
    // rather than when they finish.
    public int currentIndex;
    public ObjectAnimator nextAnimator;
    public Runnable scrollTask;
    // True while walking back toward index 0. It is set when no usable child follows and cleared
    // once index 0 is reached.
    public boolean reverse;

    public DynamicBaseInternalScrollWidgetImp(Context context, DynamicRootView dynamicRootView, WidgetParams widgetParams) {
        super(context, dynamicRootView, widgetParams);
        currentIndex = 0;
        reverse = false;
        scrollTask = new Runnable() {
            @Override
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
            // Centres each child vertically: a widgetHeight of 100 and a child height of 40 give a
            // top margin of 30.
            layoutParams.topMargin = (widgetHeight - layoutParams.height) / 2;
            getChildAt(i).setLayoutParams(layoutParams);
            if (i != 0) {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
        // The first slide happens 2.5 s after attach, and scrollToNext posts each later one 2 s
        // apart.
        postDelayed(scrollTask, 2500L);
    }

    /**
     * Slides the current child out horizontally and the neighbouring one in,
     * moving forward until the last non-empty child and then back again.
     */
    private void scrollToNext() {
        final View currentTargetView = getChildAt(currentIndex);
        if (currentIndex == 0) {
            reverse = false;
        }
        View nextTargetView;
        // Moving forward needs a next child that is a ViewGroup with at least one child of its
        // own, and an empty container counts as the end of the row. With three filled children the
        // order is 0, 1, 2, 1, 0, 1 and so on.
        if (!reverse && (currentIndex + 1 < getChildCount()) && ((ViewGroup) getChildAt(currentIndex + 1)).getChildCount() > 0) {
            nextTargetView = getChildAt(currentIndex + 1);
            // Slides out to the left by half of widgetWidth plus the child's width: 300 and 200
            // give -250.
            currentAnimator = ObjectAnimator.ofFloat(currentTargetView, "translationX", new float[]{0.0f, -(widgetWidth + getChildAt(currentIndex).getWidth()) / 2});
        } else {
            if (currentIndex == 0) {
                // At index 0 with no usable next child there is nothing to swap to, so the method
                // returns without reposting and the rotation stops here.
                return;
            }
            reverse = true;
            nextTargetView = getChildAt(currentIndex - 1);
            currentAnimator = ObjectAnimator.ofFloat(currentTargetView, "translationX", new float[]{0.0f, (widgetWidth + getChildAt(currentIndex).getWidth()) / 2});
        }
        currentAnimator.setInterpolator(new LinearInterpolator());
        currentAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // The outgoing child is hidden only once its slide ends, so it stays in view while
                // moving out.
                currentTargetView.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        if (reverse) {
            // The incoming view starts on the side opposite the outgoing view's exit, so both move
            // the same way: back toward the right in reverse, leftward when going forward.
            nextAnimator = ObjectAnimator.ofFloat(nextTargetView, "translationX", new float[]{-(widgetWidth + nextTargetView.getWidth()) / 2, 0.0f});
        } else {
            nextAnimator = ObjectAnimator.ofFloat(nextTargetView, "translationX", new float[]{(widgetWidth + nextTargetView.getWidth()) / 2, 0.0f});
        }
        TimeInterpolator linearInterpolator = new LinearInterpolator();
        final View finalNextTargetView = nextTargetView;
        nextAnimator.setInterpolator(linearInterpolator);
        nextAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                finalNextTargetView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        currentAnimator.setDuration(500);
        nextAnimator.setDuration(500);
        currentAnimator.start();
        nextAnimator.start();
        if (reverse) {
            currentIndex--;
        } else {
            currentIndex++;
        }
        // Re-posts itself, so each run schedules the next one until stopAnimations removes it.
        postDelayed(scrollTask, 2000L);
    }

    @Override
    public void stopAnimations() {
        // The task is removed before the animators are cancelled so that no new slide can start in
        // between.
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
