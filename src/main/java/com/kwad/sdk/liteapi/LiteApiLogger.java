package com.kwad.sdk.liteapi;

import android.util.Log;

/**
 * The lite API's log of swallowed exceptions.
 */
public class LiteApiLogger {

    private static final String TAG = "KsLiteApi";

    public static void printStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printStackTraceOnly(Throwable e) {
        e.printStackTrace();
    }
}
