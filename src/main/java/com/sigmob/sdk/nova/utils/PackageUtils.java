package com.sigmob.sdk.nova.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Package lookups of the quick-app ads: installed apps (only the packages asked for) and the
 * activities that open a link.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * Whether every one of the packages is installed; their infos go into found when it is given.
     */
    public static boolean getWhitelistedPackageInfo(Context context, List<String> packages, Map<String, PackageInfo> found) {
        if (context == null || packages == null || packages.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                if (found != null) {
                    found.put(pkg, info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    public static List<ResolveInfo> queryViewIntentActivities(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            return context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
