/*
 * Reads facts about the running app from PackageManager and its assets: the version name, the
 * version code, the display label, and whether a local-test marker asset is bundled. Each method
 * first asks PatchProxy and returns its result when that is non-null; otherwise it looks up the
 * package named by the given context. Lookup failures are logged and turned into defaults, an
 * empty string or 0. The marker check runs once, and its answer is then cached in a static field.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.common.utility.io.IOUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;

public class AppInfoUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getAppVersionName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "b8febbdaf5d98f6528a3637d07488b20");
        if (result != null) {
            return (String) result.result;
        }
        // Stays empty if the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "01edb3616ffb2ac601d13ebb9f9edada");
        if (result != null) {
            return (Integer) result.result;
        }
        // Stays 0 when the package cannot be found.
        int version = 0;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getAppName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "9eba91fe17541c338c0001e11d323514");
        if (result != null) {
            return (String) result.result;
        }
        String appName = "";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label comes from the string resource when labelRes is set, otherwise from the
            // non-localized label, otherwise it stays empty; any exception along the way is
            // swallowed.
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes != 0) {
                appName = context.getResources().getString(labelRes);
            } else {
                CharSequence nonLabel = packageInfo.applicationInfo.nonLocalizedLabel;
                if (nonLabel != null) {
                    appName = nonLabel.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * Null until the first isLocalTest call; after that it holds the cached answer for the rest of
     * the process.
     */
    private static Boolean sIsLocalTest = null;

    public static boolean isLocalTest(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "47279b86ee1435454f624b585e00f47c");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (sIsLocalTest != null) {
            return sIsLocalTest.booleanValue();
        }
        InputStream is = null;
        try {
            is = context.getApplicationContext().getAssets().open("jaldalix_local_test");
            sIsLocalTest = true;
        } catch (Throwable e) {
            sIsLocalTest = false;
        } finally {
            IOUtils.close(is);
        }
        return sIsLocalTest.booleanValue();
    }
}
