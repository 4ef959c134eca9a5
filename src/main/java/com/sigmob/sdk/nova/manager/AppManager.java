package com.sigmob.sdk.nova.manager;

import android.content.pm.PackageInfo;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.utils.LogUtil;
import com.sigmob.sdk.base.utils.StringUtil;
import com.sigmob.sdk.nova.server.AppInfo;
import com.sigmob.sdk.nova.server.AppScanManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quick-app ads' states by request id (start, showing, ready, page shown, click, reward,
 * destroyed), logged, and the apps a quick app asked about: those are watched until installed.
 */
public final class AppManager {
    private static final String TAG = "AppManager";
    private static final Map<String, String> INSTALLED = new ConcurrentHashMap<>();

    private AppManager() {
    }

    private static void state(BaseAdUnit unit, String state) {
        if (unit == null) {
            return;
        }
        LogUtil.debug(TAG, unit.getTid() + ": " + state);
    }

    public static void onQuickAdStart(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "start");
    }

    public static void onQuickAdShowing(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "showing");
    }

    public static void onQuickAdReady(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "ready");
    }

    public static void onPageShow(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "pageShow");
    }

    public static void onQuickAdClick(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "click");
    }

    public static void onRewardVerified(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "reward");
    }

    public static void onAdDestroyed(BaseAdUnit unit, Map<String, Object> extra) {
        state(unit, "destroyed");
    }

    /** A quick app asks whether an app is installed: the scan watches for it. */
    public static void handleQueryApp(String tid, String app, String pkg) {
        if (StringUtil.isEmpty(tid) || StringUtil.isEmpty(pkg)) {
            return;
        }
        AppScanManager.start();
        AppScanManager.insertApp(new AppInfo(pkg, app, tid, "OPT_ACTIVATION_QUERY"));
    }

    public static void handlePackageInstalled(PackageInfo info) {
        if (info != null) {
            INSTALLED.put(info.packageName, String.valueOf(info.versionName));
            LogUtil.info(TAG, "installed: " + info.packageName);
        }
    }

    public static boolean isInstalled(String packageName) {
        return packageName != null && INSTALLED.containsKey(packageName);
    }
}
