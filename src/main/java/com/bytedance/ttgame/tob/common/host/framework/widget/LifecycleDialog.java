/*
 * Dialog that ties itself to a FragmentActivity's lifecycle so that it is only shown or dismissed
 * while the activity is alive, with an optional scale-and-fade animation on a chosen view. The
 * first two constructors register it as a lifecycle observer; on destroy it dismisses and sets a
 * flag that makes later showDialog and dismissLifecycleDialog calls do nothing. When an animation
 * view is set, dismissLifecycleDialog only starts the exit animation, and the real dismiss is
 * posted when that animation ends.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.PathInterpolatorCompat;

public class LifecycleDialog extends Dialog implements LifecycleObserver {

    protected View contextViewForAnimation = null;
    /**
     * Length in milliseconds of both the enter and the exit animation sets.
     */
    private int animationDuringTime = 100;
    private FragmentActivity mActivity;
    /**
     * Set once on ON_DESTROY and never cleared; after that it blocks both show and the guarded
     * dismiss.
     */
    private boolean mStatusDestroyed;

    public LifecycleDialog(Context context) {
        super(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
            mActivity.getLifecycle().addObserver(this);
        }
    }

    public LifecycleDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
            mActivity.getLifecycle().addObserver(this);
        }
    }

    protected LifecycleDialog(
            Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        // This constructor registers no observer and leaves mActivity null, so showDialog and
        // dismissLifecycleDialog never act for dialogs built with it.
        super(context, cancelable, cancelListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy() {
        // Dismisses at once, since the activity is already finishing here and the guarded
        // dismissLifecycleDialog would not act.
        if (isShowing()) {
            dismiss();
        }
        mStatusDestroyed = true;
    }

    /**
     * Checked before every show: it needs a live, non-finishing activity, no destroy event seen,
     * and the dialog not already visible, which prevents a second show.
     */
    protected boolean isShowable() {
        return mActivity != null
                && !mActivity.isFinishing()
                && !mStatusDestroyed
                && !isShowing();
    }

    public void showDialog() {
        if (isShowable()) {
            if (getContentViewForAnimation() != null) {
                // The animation is started before show(), so it runs as the view is first drawn.
                getContentViewForAnimation().startAnimation(getEnterAnimation());
            }
            show();
        }
    }

    public void dismissLifecycleDialog() {
        if (mActivity != null
                && !mActivity.isFinishing()
                && !mStatusDestroyed
                && isShowing()) {
            // With an animation view, the dismiss is left to the exit animation's listener;
            // without one, the dialog closes at once.
            if (getContentViewForAnimation() != null) {
                getContentViewForAnimation().startAnimation(getExitAnimation());
            } else {
                dismiss();
            }
        }
    }

    public Animation getEnterAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setInterpolator(new LinearInterpolator());

        // Scales both axes from 0 to 1 around the view's centre (pivot at 0.5 of its own size)
        // while fading in.
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1f, 0.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scale.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.00f, 0.34f, 1.00f));
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(animationDuringTime);
        return set;
    }

    public Animation getExitAnimation() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setInterpolator(new LinearInterpolator());

        ScaleAnimation scale = new ScaleAnimation(1.0f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scale.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.00f, 0.34f, 1.00f));
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(animationDuringTime);
        // Keeps the view at zero scale and alpha after the animation, so it does not flash back to
        // full size before the dismiss runs.
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getContentViewForAnimation() != null) {
                    // Posting defers the dismiss until after the animation callback returns;
                    // LifecycleDialog.super calls Dialog.dismiss directly, skipping any subclass
                    // override.
                    getContentViewForAnimation().post(new Runnable() {
                        @Override
                        public void run() {
                            LifecycleDialog.super.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return set;
    }

    public View getContentViewForAnimation() {
        return this.contextViewForAnimation;
    }

    public void setContextViewForAnimation(View contextView) {
        contextViewForAnimation = contextView;
    }
}
