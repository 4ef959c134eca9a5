/*
 * Answers which process the code runs in, whether that is the app's main process or its ":hunter"
 * process, and can kill the current process. getProcessName tries four sources in order:
 * Application.getProcessName on API 28 and up, ActivityThread.currentProcessName by reflection,
 * the ActivityManager process list, then /proc/<pid>/cmdline. It caches the first non-empty answer
 * in a static field. The two is-in checks do not use that cache; they use the compliance helper's
 * getCurProcessName.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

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

public class ProcessUtils {
    private static final String TAG = "ProcessUtils";

    /**
     * Cache shared by all callers; a null or empty value counts as unset, so a failed lookup is
     * tried again on the next call.
     */
    private static String sCurProcessName = null;

    public static boolean isInMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        // True only when the process name equals the package name exactly, so a secondary process
        // such as "com.example.app:push" gives false.
        return processName != null && processName.equals(context.getPackageName());
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    sCurProcessName = processName;
                    Log.d(TAG, "from Application.getProcessName: " + processName);
                    return sCurProcessName;
                }
            } catch (Throwable throwable) {
                // ignore
            }
        }

        try {
            String processName = getCurProcessNameByReflect();
            if (!TextUtils.isEmpty(processName)) {
                sCurProcessName = processName;
                Log.d(TAG, "from ActivityThread.currentProcessName: " + processName);
                return sCurProcessName;
            }
        } catch (Throwable throwable) {
            // ignore
        }

        String processName = getCurProcessNameByAM(context);
        if (!TextUtils.isEmpty(processName)) {
            sCurProcessName = processName;
            Log.d(TAG, "from activityManager.getRunningAppProcesses: " + processName);
            return sCurProcessName;
        }
        // Last resort: its result is stored even when null or empty, but the empty check at the
        // top still makes the next call search again.
        sCurProcessName = getCurProcessNameFromProc();
        Log.d(TAG, "from proc: " + sCurProcessName);
        return sCurProcessName;
    }

    private static String getCurProcessNameByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Throwable throwable) {
            return null;
        }
    }

    private static String getCurProcessNameByAM(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the first entry whose pid matches ours; if none matches or the call throws,
            // the method falls through to return null.
            for (ActivityManager.RunningAppProcessInfo info :
                    activityManager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }

    private static String getCurProcessNameFromProc() {
        try {
            int pid = android.os.Process.myPid();
            StringBuilder sb = new StringBuilder();
            sb.append("/proc/").append(pid).append("/cmdline");

            String processName = "";
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(sb.toString()), "iso-8859-1"))) {
                int c;
                // cmdline ends the name with a NUL byte, so reading stops at 0 as well as at end
                // of stream (-1); "com.example.app\0..." yields "com.example.app".
                while ((c = reader.read()) > 0) {
                    processName += (char) c;
                }
            }
            return processName;
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    public static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isInThanosHunterProcess(Context context) {
        if (context == null) {
            return false;
        }
        // True when the name is the package name plus ":hunter", e.g. "com.example.app:hunter".
        return com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context)
                .equals(context.getPackageName() + ":hunter");
    }
}
