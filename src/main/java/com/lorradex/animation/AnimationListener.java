package com.lorradex.animation;

public interface AnimationListener {
    void onStart();

    void onEnd();
}
