package com.dh.manager;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;

/**
 * Checks that the pay plugin app (com.dhpay.plugin), which RouterManager hands requests to, is
 * on the device; if it is not, the user is told.
 */
public class InstallManager {

    static final String PLUGIN_PACKAGE = "com.dhpay.plugin";

    public static void install(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("plugin app " + PLUGIN_PACKAGE + " is not installed");
            DHUIHelper.ShowToast(activity, "请先安装支付插件");
        }
    }
}
