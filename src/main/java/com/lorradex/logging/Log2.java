package com.lorradex.logging;

import android.util.Log;

public final class Log2 {
    private Log2() {
    }

    public static void e(String msg, Throwable error) {
        Log.e("AdSdk", msg, error);
    }
}
