package com.lorradex.interact;

/** Told when a gesture on an ad's interaction area completes: a tap, or the gesture it asks for. */
public interface GestureCallback {
    void onTap();

    void onTrigger();
}
