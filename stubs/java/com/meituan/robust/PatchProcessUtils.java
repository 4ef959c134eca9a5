// Stand-in for the hot-patch library (not served): the name of this process.
package com.meituan.robust;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class PatchProcessUtils {
    private PatchProcessUtils() {
    }

    public static String getCurProcessName(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        return android.os.Build.VERSION.SDK_INT >= 28 ? android.app.Application.getProcessName() : null;
    }
}
