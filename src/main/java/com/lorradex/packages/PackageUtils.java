package com.lorradex.packages;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lorradex.app.AppContext;

import java.util.List;

/** Whether another app is installed on the device, and whether it runs. */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isInstalled(String packageName) {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunning(String packageName) {
        Context context = AppContext.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (packageName.equals(p.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
