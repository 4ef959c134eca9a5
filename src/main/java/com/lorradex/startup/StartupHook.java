package com.lorradex.startup;

/** The startup trace hook: off until debug mode turns it on. */
public final class StartupHook {
    public static volatile boolean enabled;

    private StartupHook() {
    }

    public static void enable() {
        enabled = true;
    }
}
