/*
 * Logging helpers that run only in debug builds. When the build flag is off, every method does
 * nothing. When it is on, each message gets a "(File:line)" suffix naming the caller.
 */
package com.kwad.sdk.dexapi.kssupport;

import android.util.Log;

public class SupportLogger {

    /**
     * 开发模式开关：控制日志输出，开启时 handleException 会重新抛出异常。
     */
    private static final boolean DEBUG_ENABLE = BuildConfig.isDevelopEnable;

    public static void d(String tag, String msg) {
        if (DEBUG_ENABLE) {
            Log.d(tag, msg + " " + getCodeHyperlink());
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG_ENABLE) {
            Log.d(tag, msg + " " + getCodeHyperlink(), tr);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG_ENABLE) {
            Log.w(tag, msg + " " + getCodeHyperlink());
        }
    }

    /**
     * In debug builds the error is rethrown wrapped in a RuntimeException so it surfaces;
     * otherwise it is dropped.
     */
    public static void handleException(Throwable tr) {
        if (DEBUG_ENABLE) {
            tr.printStackTrace();
            throw new RuntimeException(tr);
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (DEBUG_ENABLE) {
            tr.printStackTrace();
        }
    }

    private static String getCodeHyperlink() {
        if (DEBUG_ENABLE) {
            int lineNumber = -1;
            String fileName = "unknown";
            // Frame 0 is this method and frame 1 is the d or w wrapper, so frame 2 is the code
            // that called the logger; with fewer frames, the defaults "unknown" and -1 remain.
            StackTraceElement[] sts = (new Throwable()).getStackTrace();
            if (sts.length > 2) {
                fileName = sts[2].getFileName();
                lineNumber = sts[2].getLineNumber();
            }
            return "(" + fileName + ":" + lineNumber + ")";
        }
        return "";
    }
}
