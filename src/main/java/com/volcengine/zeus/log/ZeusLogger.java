package com.volcengine.zeus.log;

import android.util.Log;

/** The plugin framework's log: to the logger set with setLogger, else to logcat. errReport logs an error worth reporting. */
public final class ZeusLogger {
    private static volatile IZeusLogger logger;

    private ZeusLogger() {
    }

    public static void setLogger(IZeusLogger l) {
        logger = l;
    }

    public static void d(String tag, String message) {
        IZeusLogger l = logger;
        if (l != null) {
            l.v(tag, message);
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        IZeusLogger l = logger;
        if (l != null) {
            l.i(tag, message);
        } else {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void w(String tag, String message, Throwable e) {
        IZeusLogger l = logger;
        if (l != null) {
            l.w(tag, message, e);
        } else {
            Log.w(tag, String.valueOf(message), e);
        }
    }

    public static void errReport(String tag, String message, Throwable e) {
        IZeusLogger l = logger;
        if (l != null) {
            l.e(tag, message, e);
        } else {
            Log.e(tag, String.valueOf(message), e);
        }
    }
}
