/*
 * Turns each step of a hotfix run (start, patch info fetch, patch download, verification,
 * combining, applying, so install and errors) into a named event with a JSON category, and hands
 * that event to one process-wide PatchMonitor. setMonitor stores the monitor and the app id in
 * static fields. Each report method builds a category from the app id plus its own arguments and
 * passes it to monitorEvent, which forwards it with null metric and extra. Reports made before a
 * monitor is set, or after it was set to null, are dropped rather than queued. Every method first
 * offers its arguments to PatchProxy with changeQuickRedirect and returns early when that gives a
 * non-null result, and failures while building JSON or inside the monitor are logged instead of
 * thrown.
 */
package jaldalix.common.host;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 游戏补丁上报
 */
public class PatchReporter {
    /**
     * Read by monitorEvent on each report, so while it is null every report is a silent no-op. It
     * can be assigned directly or through setMonitor, which also logs a warning for null.
     */
    public static PatchMonitor monitor;

    private final static String LOG_TAG = "robust-reporter";
    /**
     * Added as app_id to every category built here; it holds the Java default 0 until setMonitor
     * or a direct assignment sets it.
     */
    public static long appId;
    /**
     * Passed to every PatchProxy.proxy check in this class; when such a check returns non-null the
     * method skips its own body, so a patch can take over any of these methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Event names handed to the monitor. Each is used directly by exactly one report method, and
     * reportHotfixThrowable reaches EVENT_HOTFIX_EXCEPTION through reportHotfixException; renaming
     * a value changes the name the monitor receives.
     */
    public static final String EVENT_HOTFIX_START = "mgame_hotfix_start";
    public static final String EVENT_HOTFIX_EXCEPTION = "mgame_hotfix_exception";
    public static final String EVENT_APPLY_PATCH = "mgame_apply_hotfix_patch";
    public static final String EVENT_VERIFY_PATCH = "mgame_verify_hotfix_patch";
    public static final String EVENT_COMBINE_PATCH = "mgame_combine_hotfix_patch";
    public static final String EVENT_DOWNLOAD_INFO_START = "mgame_download_hotfix_info_start";
    public static final String EVENT_DOWNLOAD_INFO = "mgame_download_hotfix_info";
    public static final String EVENT_DOWNLOAD_PATCH = "mgame_download_hotfix_patch";
    public static final String EVENT_SO_INSTALL = "mgame_hotfix_so_install";


    // 应用ID
    public static final String KEY_APP_ID = "app_id";

    // 热修复版本
    public static final String KEY_HOTFIX_PATCH_VERSION = "hotfix_patch_version";

    // 热修复补丁名
    public static final String KEY_SDK_PATCH_NAME = "sdk_patch_name";

    // SDK版本
    public static final String KEY_SDK_VERSION = "sdk_version";

    // 状态 int.  1-失败，0-成功
    public static final String KEY_STATUS = "status";

    // SO名称
    public static final String KEY_SO_NAME = "so_name";

    // 错误位置
    public static final String KEY_ERROR_LOCATION = "error_location";

    // 错误详情
    public static final String KEY_ERROR_DETAIL = "error_detail";

    /**
     * Sets the app id and the monitor together. The app id is stored even when monitor is null,
     * and a null monitor only earns a warning, after which all reports are dropped; calling again
     * replaces both values for later reports.
     */
    public static void setMonitor(long appId, PatchMonitor monitor) {
        // Any non-null result here means nothing below runs, so neither field is updated.
        if (PatchProxy.proxy(new Object[]{appId, monitor}, null, changeQuickRedirect, true,
                "0504fa0899667120ac25c7c5e121289c") != null) {
            return;
        }
        PatchReporter.appId = appId;
        PatchReporter.monitor = monitor;
        if (monitor == null) {
            Log.w(LOG_TAG, "IPatchMonitor is null");
        }
    }

    /**
     * Single exit point for all reports: it forwards the event to the current monitor and shields
     * callers from monitor failures. Every caller in this class puts its payload in category and
     * passes null for metric and extra.
     */
    private static void monitorEvent(String event,
                                     final JSONObject category, final JSONObject metric, final JSONObject extra) {
        if (PatchProxy.proxy(new Object[]{event, category, metric, extra}, null, changeQuickRedirect, true,
                "d4f08bf19d8bfff061b213c75a4f8094") != null) {
            return;
        }
        // Reading the static field once means a concurrent setMonitor with null, landing between
        // the check and the call, cannot cause a NullPointerException.
        PatchMonitor currentMonitor = monitor;
        if (currentMonitor == null) {
            return;
        }
        // Because Throwable is caught, a failing monitor, even one throwing an Error, only
        // produces a log line, and the hotfix step that made the report carries on.
        try {
            currentMonitor.monitorEvent(event, category, metric, extra);
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "monitorEvent error", throwable);
        }
    }

    /**
     * Reports the start of a hotfix run. Example: ("p", 3) sends mgame_hotfix_start with the
     * category {app_id, sdk_patch_name:"p", hotfix_patch_version:3}.
     */
    public static void reportHotfixStart(String sdkPatchName, int hotfixPatchVersion) {
        if (PatchProxy.proxy(new Object[]{sdkPatchName, hotfixPatchVersion}, null, changeQuickRedirect, true,
                "ee510619cc6a41a3fa7ee425eac0c2eb") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            // putOpt skips null values, so a null sdkPatchName leaves its key out instead of
            // failing. If a put throws, the catch logs it and the event is still sent with the
            // keys added so far.
            category.putOpt(KEY_APP_ID, appId);
            category.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            category.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportHotfixStart error", throwable);
        }
        monitorEvent(EVENT_HOTFIX_START, category, null, null);
    }

    /**
     * Sends mgame_hotfix_exception with app_id plus whichever of location and detail are non-null;
     * if both are null, the category holds only app_id.
     */
    public static void reportHotfixException(String errorLocation, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{errorLocation, errorDetail}, null, changeQuickRedirect, true,
                "56633caeb6d7dac7006aa924a5c256c6") != null) {
            return;
        }
        // Logging before sending means the error still reaches logcat when no monitor is set.
        Log.e(LOG_TAG, "reportHotfixException errorLocation:" + errorLocation + ", errorDetail:" + errorDetail);
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_APP_ID, appId);

            if (errorLocation != null) {
                category.putOpt(KEY_ERROR_LOCATION, errorLocation);
            }

            if (errorDetail != null) {
                category.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportHotfixException error", throwable);
        }
        monitorEvent(EVENT_HOTFIX_EXCEPTION, category, null, null);
    }

    /**
     * Turns the Throwable into its stack trace text and reports it through reportHotfixException,
     * so it is logged and sent under the same event and category layout; a redirect on
     * reportHotfixException applies here too.
     */
    public static void reportHotfixThrowable(String location, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{location, throwable}, null, changeQuickRedirect, true,
                "f33a5eb9d6b405f7179b47faf1f2c349") != null) {
            return;
        }
        String st = Log.getStackTraceString(throwable);
        reportHotfixException(location, st);
    }

    /**
     * Example: (false, "p", 2, "io") gives {status:1, app_id, sdk_patch_name:"p",
     * hotfix_patch_version:2, error_detail:"io"}. error_detail is added whenever errorDetail is
     * non-null, whatever isSuccess is.
     */
    public static void reportPatchApply(boolean isSuccess, String sdkPatchName, int hotfixPatchVersion,
                                        String errorDetail) {
        // 布尔参数以 Byte 形式传给补丁代理
        if (PatchProxy.proxy(new Object[]{(byte) (isSuccess ? 1 : 0), sdkPatchName, hotfixPatchVersion, errorDetail},
                null, changeQuickRedirect, true, "edc386210c285de93be882b0b0f12198") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_STATUS, isSuccess ? 0 : 1);
            category.putOpt(KEY_APP_ID, appId);
            category.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            category.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);

            if (errorDetail != null) {
                category.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportPatchApply error", throwable);
        }
        monitorEvent(EVENT_APPLY_PATCH, category, null, null);
    }

    /**
     * Builds the same category as reportPatchApply but without error_detail, so a failed
     * verification carries only status 1 and no reason.
     */
    public static void reportPatchVerified(boolean isSuccess, String sdkPatchName, int hotfixPatchVersion) {
        if (PatchProxy.proxy(new Object[]{(byte) (isSuccess ? 1 : 0), sdkPatchName, hotfixPatchVersion},
                null, changeQuickRedirect, true, "43dd06609a3be9a7fb799e6cb86a87d5") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_STATUS, isSuccess ? 0 : 1);
            category.putOpt(KEY_APP_ID, appId);
            category.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            category.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportPatchVerified error", throwable);
        }
        monitorEvent(EVENT_VERIFY_PATCH, category, null, null);
    }

    /**
     * Carries no patch name or version, only the status, app_id and an optional error detail.
     */
    public static void reportPatchCombined(boolean isSuccess, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{(byte) (isSuccess ? 1 : 0), errorDetail},
                null, changeQuickRedirect, true, "84bbd1a8adb2c52ae8202b629d2cd889") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_STATUS, isSuccess ? 0 : 1);
            category.putOpt(KEY_APP_ID, appId);
            if (errorDetail != null) {
                category.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportPatchCombined error", throwable);
        }
        monitorEvent(EVENT_COMBINE_PATCH, category, null, null);
    }

    /**
     * The category holds only app_id; reportPatchInfoFetched sends the separate event that carries
     * the name and version.
     */
    public static void reportFetchPatchInfoStart() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "14308c64b11a70dab13ac084a2f874b9") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_APP_ID, appId);
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportFetchPatchInfoStart error", throwable);
        }
        monitorEvent(EVENT_DOWNLOAD_INFO_START, category, null, null);
    }

    /**
     * No status field, so this event has no success or failure flag, only app_id, the patch name
     * and the version.
     */
    public static void reportPatchInfoFetched(String sdkPatchName, int hotfixPatchVersion) {
        if (PatchProxy.proxy(new Object[]{sdkPatchName, hotfixPatchVersion}, null, changeQuickRedirect, true,
                "8bd0cf37043ad20110b2746daffa9993") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_APP_ID, appId);
            category.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            category.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportPatchInfoFetched error", throwable);
        }
        monitorEvent(EVENT_DOWNLOAD_INFO, category, null, null);
    }

    /**
     * Uses the same fields and the same error_detail rule as reportPatchApply, under the
     * mgame_download_hotfix_patch event.
     */
    public static void reportPatchDownload(boolean isSuccess, String sdkPatchName,
                                           int hotfixPatchVersion, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{(byte) (isSuccess ? 1 : 0), sdkPatchName, hotfixPatchVersion, errorDetail},
                null, changeQuickRedirect, true, "4bb00afa59654f59b864d53c3f0c7480") != null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.putOpt(KEY_STATUS, isSuccess ? 0 : 1);
            category.putOpt(KEY_APP_ID, appId);
            category.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            category.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
            if (errorDetail != null) {
                category.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportPatchDownload error", throwable);
        }
        monitorEvent(EVENT_DOWNLOAD_PATCH, category, null, null);
    }

    /**
     * Adds so_name to a reportPatchDownload-style category.
     */
    public static void reportPatchSoInstall(boolean isSuccess, String sdkPatchName, int hotfixPatchVersion,
                                            String soName, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{(byte) (isSuccess ? 1 : 0), sdkPatchName, hotfixPatchVersion, soName,
                errorDetail}, null, changeQuickRedirect, true, "eff122c24e0fec955b7cc7679331f8cc") != null) {
            return;
        }
        JSONObject category = new JSONObject();

        try {
            category.putOpt(KEY_STATUS, isSuccess ? 0 : 1);
            category.putOpt(KEY_APP_ID, appId);
            category.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            category.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
            // Like the patch name, a null soName is left out by putOpt rather than sent.
            category.putOpt(KEY_SO_NAME, soName);
            if (errorDetail != null) {
                category.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "reportPatchSoInstall error", throwable);
        }
        monitorEvent(EVENT_SO_INSTALL, category, null, null);
    }
}
