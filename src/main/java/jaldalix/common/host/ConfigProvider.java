/*
 * Builds the monitoring configuration from three sources, in order: the raw settings JSON held by
 * CommonCoreData, then SettingsJsonParser, then the built-in field defaults. The @SerializedName
 * annotations give the Gson key for each field. Because the class has a no-arg constructor, field
 * initializers run first, so keys missing from the JSON keep their defaults. getInstance builds a
 * new object on every call; nothing is cached here.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ConfigProvider {
    public static final String SETTINGS_NAME = "monitor_settings";

    public static ConfigProvider getInstance() {
        ConfigProvider ret = parseSettingsResponse();
        // Null here means the response was empty, had no data.settings.monitor_settings object, or
        // failed to parse.
        if (ret == null) {
            ret = SettingsJsonParser.parse(ConfigProvider.class, SETTINGS_NAME);
        }
        if (ret == null) {
            ret = new ConfigProvider();
        }

        return ret;
    }

    private static ConfigProvider parseSettingsResponse() {
        // With an empty or null response, JSON parsing is skipped and the caller falls through to
        // the next source.
        if (!StringUtil.isNotNullOrEmpty(CommonCoreData.getInstance().getSettingsResponse())) {
            return null;
        }

        // Malformed JSON and Gson errors are swallowed and end in the final null.
        try {
            JSONObject resp = new JSONObject(CommonCoreData.getInstance().getSettingsResponse());
            JSONObject settings = null;
            JSONObject value = null;

            // The opt calls return null instead of throwing on a missing key, so each level is
            // checked before going deeper. For example, a data object without a settings key
            // leaves value null, and the method returns null.
            JSONObject data = resp.optJSONObject("data");
            if (data != null) {
                settings = data.optJSONObject("settings");
            }
            if (settings != null) {
                value = settings.optJSONObject(SETTINGS_NAME);
            }
            if (value != null) {
                return new Gson().fromJson(value.toString(), ConfigProvider.class);
            }
        } catch (Exception e) {
        }

        return null;
    }

    @SerializedName("vlog_settings")
    public VLogSettings vLogSettings = new VLogSettings();

    /**
     * These are the default package prefixes and native library names used for crash attribution.
     * An apm_settings object in the JSON is built through the no-arg ApmSettings constructor, so
     * any array it omits becomes null rather than keeping these lists.
     */
    @SerializedName("apm_settings")
    public ApmSettings apmSettings = new ApmSettings(new String[]{
        "com.bytedance", "com.ss", "com.ttgame", "com.ttnet", "jaldalix", "com.ixigua", "com.monitor.cloudmessage", "com.pandora", "com.volcengine.zeus"
    }, new String[] {
        "libEncryptorP", "libsscronet", "libEncryptor", "libbyte_rec", "libttvesdk", "libtffmpeg", "libgp", "libx264", "libttcrypto", "libfdk-aac", "libCtaApiLib", "libttboringssl", "libkeva",
        "libyuv", "libcjtfccsm", "libalog", "libapminsightb", "libapminsighta", "libttmverify", "libgl_capture", "libaudiocapture", "libvehook", "libzeusflipped.so"
    });

    @SerializedName("apk_channel_settings")
    public ApkChannelSettings channelSettings = new ApkChannelSettings(0);

    public static class VLogSettings {
        /**
         * Being static, it is skipped by Gson. It is the divisor that turns subProcessMaxSize into
         * a ratio.
         */
        public static float scale = 100f;
        @SerializedName("vlog_debug_md5")
        public String vlogDebugMd5 = "";
        @SerializedName("vlog_log_exp_days")
        public int logExpDays = 14;
        @SerializedName("vlog_max_dir_size")
        public int maxDirSize =  20 * 1024 * 1024;
        @SerializedName("vlog_per_size")
        public int perSize = 2 * 1024 * 1024;
        @SerializedName("vlog_level")
        public int level = 2;
        @SerializedName("vlog_sub_process_max_size")
        public int subProcessMaxSize = 10;

        public float getSubProcessMaxRatio() {
            // Float division: the default 10 / 100f gives 0.1.
            return subProcessMaxSize / scale;
        }
    }

    public static class ApmSettings {
        @SerializedName("apm_enable")
        public boolean enabled = true;

        @SerializedName("crash_package_name")
        public String[] keyWords;

        @SerializedName("crash_so_list")
        public String[] soList;

        @SerializedName("trace_dump")
        public boolean traceDump = false;

        /**
         * Gson uses this for nested objects. It leaves keyWords and soList null, enabled true and
         * traceDump false.
         */
        public ApmSettings() {
        }

        public ApmSettings(String[] crashPackageNames,String[] crashSoList) {

            this.keyWords = crashPackageNames;
            this.soList = crashSoList;
            this.traceDump = false;
        }
    }

    public static class ApkChannelSettings {
        @SerializedName("apk_patch_fetch_level")
        public int apkPatchFetchLevel = 0;
        public ApkChannelSettings() {
        }

        public ApkChannelSettings(int apkPathFetchLevel) {
            this.apkPatchFetchLevel = apkPathFetchLevel;
        }
    }
}
