package com.lorradex.log;

import android.util.Log;

/** The adapters' debug log. */
public final class AdLogger {
    private AdLogger() {
    }

    public static void log(String msg) {
        Log.d("AdLogger", String.valueOf(msg));
    }
}
