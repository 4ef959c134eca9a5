package com.lorradex.xz;

/** Told when an interaction element fires. */
public interface TimerCallback {
    void onTrigger();
}
