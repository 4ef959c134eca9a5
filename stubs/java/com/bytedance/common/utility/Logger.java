// Stand-in for the base utility library's logger (not served): a level and one replaceable
// writer, Logcat unless a handler is registered.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private static volatile int level = Log.INFO;
    private static volatile ILogWritter writer;

    private Logger() {
    }

    public abstract static class ILogWritter {
        public abstract void logV(String tag, String text);

        public abstract void logV(String tag, String text, Throwable tr);

        public abstract void logD(String tag, String text);

        public abstract void logD(String tag, String text, Throwable tr);

        public abstract void logI(String tag, String text);

        public abstract void logI(String tag, String text, Throwable tr);

        public abstract void logW(String tag, String text);

        public abstract void logW(String tag, String text, Throwable tr);

        public abstract void logE(String tag, String text);

        public abstract void logE(String tag, String text, Throwable tr);

        public void logK(String tag, String text) {
            logI(tag, text);
        }
    }

    public static void registerLogHandler(ILogWritter handler) {
        writer = handler;
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static int getLogLevel() {
        return level;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void v(String tag, String msg) { v(tag, msg, null); }

    public static void v(String tag, String msg, Throwable tr) {
        if (level > Log.VERBOSE) return;
        ILogWritter w = writer;
        if (w != null) w.logV(tag, msg, tr); else Log.v(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) { d(tag, msg, null); }

    public static void d(String tag, String msg, Throwable tr) {
        if (level > Log.DEBUG) return;
        ILogWritter w = writer;
        if (w != null) w.logD(tag, msg, tr); else Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) { i(tag, msg, null); }

    public static void i(String tag, String msg, Throwable tr) {
        if (level > Log.INFO) return;
        ILogWritter w = writer;
        if (w != null) w.logI(tag, msg, tr); else Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) { w(tag, msg, null); }

    public static void w(String tag, String msg, Throwable tr) {
        if (level > Log.WARN) return;
        ILogWritter w = writer;
        if (w != null) w.logW(tag, msg, tr); else Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) { e(tag, msg, null); }

    public static void e(String tag, String msg, Throwable tr) {
        if (level > Log.ERROR) return;
        ILogWritter w = writer;
        if (w != null) w.logE(tag, msg, tr); else Log.e(tag, String.valueOf(msg), tr);
    }
}
