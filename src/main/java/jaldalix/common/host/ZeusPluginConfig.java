/*
 * Holds the texts of an update dialog and the settings for update mode, fallback, dependency and
 * host checks, reporting, and request timeout. Values come from the zeus_plugin_config settings
 * section through SettingsJsonParser. When parsing yields null, a new instance with the field
 * defaults is returned, so getConfig never returns null. The @SerializedName annotations give the
 * Gson key for each field. toString joins every value into label:value lines, and some labels
 * differ from the JSON keys, for example allowFallbackOnForceMode for allow_fallback.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;

public class ZeusPluginConfig {
    public static final String SETTINGS_NAME = "zeus_plugin_config";

    public static ZeusPluginConfig getConfig() {
        ZeusPluginConfig config = SettingsJsonParser.parse(ZeusPluginConfig.class, SETTINGS_NAME);
        if(config == null) {
            config = new ZeusPluginConfig();
        }
        return config;
    }

    @SerializedName("dialog_title")
    public String dialogTitle = "抖音游戏平台服务更新";
    @SerializedName("dialog_content_updating")
    public String dialogContentUpdating = "正在为您更新，请耐心等待";
    @SerializedName("dialog_content_failed")
    public String dialogContentFailed = "网络异常，更新失败";
    @SerializedName("dialog_content_need_restart")
    public String dialogContentNeedRestart = "当前游戏服务版本较低，请重新启动游戏更新平台服务版本";

    @SerializedName("force_update_mode")
    public int forceUpdateMode = 1;
    @SerializedName("allow_fallback")
    public boolean allowFallback = true;
    @SerializedName("check_dependency")
    public boolean checkDependency = true;

    @SerializedName("check_host_type")
    public boolean checkHostType = true;

    @SerializedName("tech_report_mode")
    public int techReportMode = 1;

    @SerializedName("tech_report_whitelist")
    public String techReportWhitelist = "prepare_zeus|prepare_zeus_result";

    @SerializedName("request_timeout_millis")
    public int requestTimeoutMillis = 6000;

    @Override
    public String toString() {
        return
            "title:" + dialogTitle + "\n" +
            "updating:" + dialogContentUpdating + "\n" +
            "restart:" + dialogContentNeedRestart + "\n" +
            "failed:" + dialogContentFailed + "\n" +
            "forceUpdateMode:" + forceUpdateMode + "\n" +
            "allowFallbackOnForceMode:" + allowFallback + "\n" +
            "checkDependencyOnForceMode:" + checkDependency + "\n" +
            "checkHostType:" + checkHostType + "\n" +
            "techReportMode:" + techReportMode + "\n" +
            "techReportWhiteList:" + techReportWhitelist + "\n" +
            "requestTimeoutMillis:" + requestTimeoutMillis;
    }
}
