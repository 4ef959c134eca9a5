/*
 * Decides whether to open a download-promotion screen for another app and, if so, starts it. The
 * game passes a JSON config, which DHAttractTrafficConfig parses. The target package is then
 * checked for installation, a display event carrying the caller's source is logged, and
 * DHAttractTrafficActivity is started with the raw config and the logged extra-parameter JSON as
 * extras. Nothing is shown when the context or config is empty, when the target is installed, or
 * when any step throws.
 */
package com.dalvadex.attracttraffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import org.json.JSONObject;

/**
 * 引流入口：游戏侧只提供 downloadUrl（必传）、packageName，其余可选字段请查看 {@link DHAttractTrafficConfig}。
 */
public class DHAttractTraffic {

    public static final String SHOW_DOWNLOAD_TYPE = "showAttractTrafficDownload";

    /**
     * Sample config with inline field notes, meant for reading. It is returned by
     * getConfigJsonFieldDescription and logged by every show call that passes the null and empty
     * checks.
     */
    public static final String CONFIG_JSON_FIELD_DESCRIPTION = "{\n"
            + "  \"downloadUrl\": \"https://xxx/app.apk\", // 必传，APK下载地址；兼容download_url/apkUrl/apk_url/url\n"
            + "  \"packageName\": \"com.xxx.gamecenter\", // 必选，游戏中心包名；用于判断已安装和打开应用，兼容package_name\n"
            + "  \"appIconUrl\": \"https://xxx/icon.png\", // 可选，应用图标URL；配置后优先展示网络图标，兼容app_icon_url/iconUrl/icon_url\n"
            + "  \"appName\": \"星辰游戏中心\", // 可选，弹窗内展示的应用名，默认：星辰游戏中心\n"
            + "  \"apkFileName\": \"game_center.apk\", // 可选，本地保存的APK文件名，默认：dh_attract_traffic_game_center.apk\n"
            + "  \"benefits\": [ // 可选，最多展示3条福利文案；兼容welfare\n"
            + "    {\"tag\": \"折扣充值\", \"content\": \"海量游戏充值低至0.1折起\"},\n"
            + "    {\"tag\": \"免费券额\", \"content\": \"免费送优惠券，百倍膨胀\"},\n"
            + "    {\"tag\": \"平台福利\", \"content\": \"每日签到送平台金币，每日领优惠券\"}\n"
            + "  ]\n"
            + "}";

    private DHAttractTraffic() {
    }

    public static String getConfigJsonFieldDescription() {
        return CONFIG_JSON_FIELD_DESCRIPTION;
    }

    /**
     * @param activity   当前页面
     * @param configJson 游戏侧引流配置 JSON；字段说明见 {@link #getConfigJsonFieldDescription()}
     * @param source     展示入口来源
     */
    public static void show(Activity activity, String configJson, String source) {
        // A null activity is dropped here; otherwise it is passed on as a plain Context.
        if (activity == null) {
            return;
        }
        show((Context) activity, configJson, source);
    }

    public static void show(Context context, String configJson, String source) {
        // A null context or a null or empty JSON string returns before anything is logged.
        if (context == null || TextUtils.isEmpty(configJson)) {
            return;
        }
        Log.d("DHAttractTraffic config json field description:\n" + CONFIG_JSON_FIELD_DESCRIPTION);
        Log.d("DHAttractTraffic config json:" + configJson);
        try {
            DHAttractTrafficConfig config = DHAttractTrafficConfig.fromJson(configJson);
            // An installed target ends the call with no display event logged and no screen
            // started.
            if (DHAttractTraffic.isTargetInstalled(context, config.packageName)) {
                Log.d("已安装目标应用，跳过");
                return;
            }

            // The extra-parameter JSON holds only the caller's source, for example
            // {"source":"login"}. A null source leaves it as {}, because JSONObject.put with a
            // null value stores nothing. The same string is both logged and passed to the
            // activity.
            String extendParamJson = new JSONObject().put("source", source).toString();
            DHLogger.d("710901::SDK_CLIENT_SDW_SHOW_DOWNLOAD_SOURCE", "401", DHLogJson.Json()
                    .log("")
                    .data("extend_param_json", extendParamJson)
                    .toJson());

            Intent intent = new Intent(context, DHAttractTrafficActivity.class);
            intent.putExtra("dh_attract_traffic_config", configJson);
            intent.putExtra("dh_attract_traffic_extend_param_json", extendParamJson);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable error) {
            // Any exception in the steps above is only logged, and no screen is shown.
            Log.e(error.toString());
        }
    }

    /**
     * Returns true only when the package manager resolves the name, and a successful lookup also
     * logs an installed event. An empty name returns false without any lookup. Only
     * NameNotFoundException is caught here, so other failures reach the caller.
     */
    public static boolean isTargetInstalled(Context ctx, String target) {
        if (TextUtils.isEmpty(target)) {
            Log.e("packageName is null");
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(target, 0);
            DHLogger.d("000000::SDK_CLIENT_SDW_APP_INSTALLED", "401", DHLogJson.Json().log(target).toJson());
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            Log.e("目标应用未安装");
            return false;
        }
    }
}
