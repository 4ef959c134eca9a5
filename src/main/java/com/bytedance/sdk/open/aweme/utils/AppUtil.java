package com.bytedance.sdk.open.aweme.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Looks at the platform's apps on the device. */
public class AppUtil {
    /** Meta-data of the target activity that holds the open API level it speaks. */
    public static final String META_API_VERSION = "BD_PLATFORM_SDK_VERSION";

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the app's activity exists, is exported and declares at least requiredApi. */
    public static boolean isAppSupportAPI(Context context, String packageName, String activity, int requiredApi) {
        if (!isAppInstalled(context, packageName) || activity == null) return false;
        try {
            ActivityInfo info = context.getPackageManager()
                    .getActivityInfo(new ComponentName(packageName, activity), PackageManager.GET_META_DATA);
            if (info == null || !info.exported) return false;
            Bundle meta = info.metaData;
            int api = meta == null ? 1 : meta.getInt(META_API_VERSION, 1);
            return api >= requiredApi;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canStart(Context context, Intent intent) {
        return intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
