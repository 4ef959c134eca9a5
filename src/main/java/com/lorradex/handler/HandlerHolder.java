package com.lorradex.handler;

import android.os.Handler;
import android.os.Looper;

/** The SDK's handler on the main thread. */
public final class HandlerHolder {
    private static volatile Handler handler;

    private HandlerHolder() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
