package com.lorradex.storage;

import android.util.Log;

/** The SDK's error log. */
public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg, Throwable error) {
        Log.e(tag, String.valueOf(msg), error);
    }
}
