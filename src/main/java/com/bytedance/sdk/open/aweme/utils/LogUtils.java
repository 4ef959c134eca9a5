package com.bytedance.sdk.open.aweme.utils;

import android.util.Log;

import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;

/**
 * The open SDK's log: lines go to the host's OpenLogService when one is registered, else to logcat.
 */
public class LogUtils {
    private static final String PREFIX = "OpenSDK.";

    private static OpenLogService host() {
        return OpenServiceManager.getInst().getService(OpenLogService.class);
    }

    public static void d(String tag, Object... parts) {
        String msg = join(parts);
        OpenLogService s = host();
        if (s != null) s.d(PREFIX + tag, String.valueOf(msg)); else Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, Object... parts) {
        String msg = join(parts);
        OpenLogService s = host();
        if (s != null) s.i(PREFIX + tag, String.valueOf(msg)); else Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, Object... parts) {
        String msg = join(parts);
        OpenLogService s = host();
        if (s != null) s.w(PREFIX + tag, String.valueOf(msg)); else Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, Object... parts) {
        String msg = join(parts);
        OpenLogService s = host();
        if (s != null) s.e(PREFIX + tag, String.valueOf(msg)); else Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        e(tag, Log.getStackTraceString(t));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) sb.append(p);
        return sb.toString();
    }

    public static void e(String tag, String msg, Throwable t) {
        e(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
