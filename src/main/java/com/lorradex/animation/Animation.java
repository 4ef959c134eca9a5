package com.lorradex.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named animation of a template component ("animators" in a template). It plays the given
 * Android animator and tells its listeners when it starts and ends.
 */
public class Animation {
    public final String name;
    public final Animator animator;
    public final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();

    public Animation(String name, Animator animator) {
        this.name = name;
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimationListener l : listeners) {
                    l.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationListener l : listeners) {
                    l.onEnd();
                }
            }
        });
    }

    public void start() {
        animator.start();
    }

    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimationListener listener) {
        listeners.remove(listener);
    }
}
