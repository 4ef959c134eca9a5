package com.app.storage;

import android.util.Log;

/** The SDK's log: tagged lines to logcat while enabled (errors and warnings always). */
public final class Logger2 {
    public static volatile boolean enabled;

    private Logger2() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d("AdSdk", String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable error) {
        Log.e(tag, String.valueOf(msg), error);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
