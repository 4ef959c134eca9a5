package com.chuanglan.shanyan_sdk;

import android.util.Log;

/**
 * The SDK's log: a tag and the values of one step.
 */
public class Logger {

    public static void log(String tag, Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(v);
        }
        Log.d(tag, sb.toString());
    }

    public static void logException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
