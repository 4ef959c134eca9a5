/*
 * Finds the current process name by trying four sources in order and caching the first non-null
 * answer in a static field. The sources are Application on API 28 and later, ActivityThread by
 * reflection, the ActivityManager process list matched by pid, and /proc/<pid>/cmdline. Each
 * source catches its own errors and returns null, so the chain moves on to the next one.
 */
package com.bytedance.ttgame.tob.gradle.compliance;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    private static volatile String sCurrentProcessName = null;

    public static String getCurProcessName(Context context) {
        // A null or empty cache counts as unset, so an empty name read from /proc earlier leads to
        // a fresh lookup on the next call.
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }
        String processName;
        processName = getFromApplication();
        if (processName == null) {
            processName = getFromActivityThread();
        }
        if (processName == null) {
            processName = getFromAMS(context);
        }
        if (processName == null) {
            processName = getFromProc();
        }
        // If every source failed, null is stored here, and the check above treats that as unset,
        // so the next call retries all four sources.
        sCurrentProcessName = processName;
        return processName;
    }

    private static String getFromApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // This is a static call, hence the null receiver, and the SDK check keeps it off
                // releases before API 28.
                return (String) Application.class.getMethod("getProcessName").invoke(null);
            } catch (Throwable t) {
                Log.w("ProcessUtils", "Failed to get current process name from Application", t);
            }
        }
        return null;
    }

    private static String getFromActivityThread() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread",
                    false, Application.class.getClassLoader());
            // currentProcessName is a hidden static method, so it is found by reflection and made
            // accessible before it is invoked.
            Method getProcessName = activityThreadClass.getDeclaredMethod("currentProcessName");
            getProcessName.setAccessible(true);
            return (String) getProcessName.invoke(null);
        } catch (Throwable t) {
            Log.w("ProcessUtils", "Failed to get current process name from ActivityThread", t);
        }
        return null;
    }

    private static String getFromAMS(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcessList = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningProcessList) {
                if (appProcess.pid == pid) {
                    // This also writes the cache directly, and getCurProcessName then stores the
                    // same value again.
                    sCurrentProcessName = appProcess.processName;
                    return appProcess.processName;
                }
            }
        } catch (Throwable t) {
            Log.w("ProcessUtils", "Failed to get current process name from AMS", t);
        }
        return null;
    }

    private static String getFromProc() {
        // ISO-8859-1 maps each byte to one char, so bytes are copied unchanged, and the loop also
        // stops at end of file, where read returns -1.
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(new FileInputStream(
                        "/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"))) {
            int codePoint;
            StringBuilder processName = new StringBuilder();
            // cmdline is NUL-terminated; stop at the first 0 byte
            while ((codePoint = bufferedReader.read()) > 0) {
                processName.append((char) codePoint);
            }
            return processName.toString();
        } catch (Throwable t) {
            Log.w("ProcessUtils", "Failed to get current process name from proc", t);
        }
        return null;
    }
}
