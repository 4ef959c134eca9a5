package com.lorradex.log;

import android.util.Log;

import com.app.storage.Logger2;

/** The SDK's debug log: lines only while the SDK log is on. */
public final class Log2 {
    private Log2() {
    }

    public static void d(String tag, String msg) {
        if (Logger2.isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
