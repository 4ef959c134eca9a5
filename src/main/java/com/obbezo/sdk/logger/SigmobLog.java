package com.obbezo.sdk.logger;

import android.util.Log;

/**
 * The SDK's plain log lines.
 */
public final class SigmobLog {
    public static final String TAG = "sigmob";

    private SigmobLog() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
