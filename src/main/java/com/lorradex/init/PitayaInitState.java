package com.lorradex.init;

/** Whether the strategy engine started; set when its start ends. */
public final class PitayaInitState {
    public static volatile boolean success;

    private PitayaInitState() {
    }

    public static boolean isSuccess() {
        return success;
    }
}
