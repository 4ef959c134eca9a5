package com.dh.loginsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidUtlis {

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getAppInfoByPackageName(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
