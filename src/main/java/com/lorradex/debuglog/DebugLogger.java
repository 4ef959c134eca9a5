package com.lorradex.debuglog;

/** The SDK's debug log: off until debug mode turns it on. */
public final class DebugLogger {
    public static volatile boolean enabled;

    private DebugLogger() {
    }

    public static void enable() {
        enabled = true;
    }
}
