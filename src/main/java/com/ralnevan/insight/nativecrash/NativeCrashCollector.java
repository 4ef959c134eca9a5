package com.ralnevan.insight.nativecrash;

/** The native crash collector's state: it needs its native library, which this build does not ship, so it is never started. */
public final class NativeCrashCollector {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_STARTED = 1;

    private static volatile int state = STATE_NOT_STARTED;

    private NativeCrashCollector() {
    }

    public static int getState() {
        return state;
    }
}
