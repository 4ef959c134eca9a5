/*
 * Fetches the settings answer once on a background network thread so performance settings are
 * available early in startup. requestSettings builds a GET request from CommonCoreData values and
 * reads a 200 body with readStream. It stores the raw text in responseJson and lets parseSettings
 * pull data.settings.performance_config into the static performanceConfig. The same body is then
 * turned by toSettingResponse into a SettingResponse that refreshes the shared settings cache.
 * PerformanceConfig.getPerformanceConfig reads performanceConfig before falling back to that
 * cache.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EarlySettingsFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "EarlySettingsFetcher";
    /**
     * Both statics stay null until a fetch returns 200, and they are written from the network
     * thread.
     */
    public static String responseJson = null;
    public static PerformanceConfig performanceConfig = null;

    public static void requestSettings() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "f6a00e18ef7a47f0c65493cebeae4723") != null) {
            return;
        }

        // The work runs on the network IO executor, so requestSettings returns before any request
        // is made.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "b3e1197072486a7aa176ddb8977499ca") != null) {
                    return;
                }
                try {
                    String urlStr = settingsHost() + "/service/settings/v3/?caller_name=game_tob_sdk&aid=APP_ID&host_aid=" + CommonCoreData.getInstance().getConfig().appId
                    + "&host_version_code=" + String.valueOf(CommonCoreData.getInstance().getHostVersion().second)
                    + "&plugin_version_code=" + String.valueOf(CommonCoreData.getInstance().getPluginVersion().second)
                    + "&version_code=" + String.valueOf(CommonCoreData.getInstance().getHostVersion().second)
                    + "&device_id=" + CommonCoreData.getInstance().getInstallRandomId()
                    + "&union_mode=" + CommonCoreData.getInstance().getUnionMode();

                    URL url = new URL(urlStr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connecting and reading each time out after 10 seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    int code = connection.getResponseCode();
                    // Any other status leaves the stored state untouched and is not retried.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        responseJson = readStream(inputStream);
                        parseSettings(responseJson);
                        // the same answer refreshes the regular settings cache (SettingsJsonParser reads it)
                        final String json = responseJson;
                        CachedDataUtils.updateCached(() -> toSettingResponse(json));
                    }
                } catch (Throwable t) {
                    ALogger.w(TAG, "EarlySettingsFetcher.requestSettings error!", t);
                }
            }
        });
    }

    /** The settings server: the setting dh_settings_url, else the address the code names. */
    private static String settingsHost() {
        String host = NetworkSettingsConfig.getInstance().settingsDomain;
        return host == null || host.isEmpty() ? "https://settings.example" : host;
    }

    /** data.settings as the cache's configs, one entry a settings name. */
    static SettingResponse toSettingResponse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // A missing data or settings object throws here and is turned into a failed response
            // that carries the exception text and null configs.
            JSONObject settings = root.getJSONObject("data").getJSONObject("settings");
            Map<String, Object> configs = new HashMap<>();
            for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values are kept as org.json objects. For example, settings
                // {"performance_config":{...},"debug_panel_config":{...}} yields two entries, each
                // keyed by its settings name.
                configs.put(key, settings.get(key));
            }
            // optString gives an empty message when the key is absent.
            return new SettingResponse(true, root.optString("message"), configs);
        } catch (Exception e) {
            return new SettingResponse(false, String.valueOf(e), null);
        }
    }

    // 响应结构：data.settings.performance_config
    public static class SettingsResponse {
        @SerializedName("message")
        public String msg;
        @SerializedName("data")
        public SettingsData data;

        /**
         * Gson can still build these models through reflection despite the private constructors.
         */
        private SettingsResponse() {
        }
    }

    public static class SettingsData {
        @SerializedName("settings")
        public SettingsPayload settings;

        private SettingsData() {
        }

        public static class SettingsPayload {
            /**
             * Reusing PerformanceConfig.SETTINGS_NAME keeps this JSON key the same as the one the
             * cache lookup uses.
             */
            @SerializedName(PerformanceConfig.SETTINGS_NAME)
            public PerformanceConfig performanceConfig;

            private SettingsPayload() {
            }
        }
    }

    public static void parseSettings(String json) {
        if (PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, "eaaf673edaafbc6c132ffbd1d76277a6") != null) {
            return;
        }
        SettingsResponse response = new Gson().fromJson(json, SettingsResponse.class);
        // If data.settings exists but has no performance_config, performanceConfig becomes null
        // and readers fall back to the cache. If data or settings itself is missing, the previous
        // value is kept.
        if (response != null && response.data != null && response.data.settings != null) {
            performanceConfig = response.data.settings.performanceConfig;
        }
    }

    public static String readStream(InputStream is) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{is}, null, changeQuickRedirect, true, "13311c84be519c60a7060731ce27aa33");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (is != null) {
            try {
                // readLine drops line breaks, so the lines are joined with no separator, which is
                // harmless for JSON outside string values.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String temp;
                while ((temp = reader.readLine()) != null) {
                    sb.append(temp);
                }
                return sb.toString();
            } catch (Exception e) {
                ALogger.w(TAG, "EarlySettingsFetcher.getStreamString error!", e);
            }
        }
        // The result is null for a null stream or a read error.
        return null;
    }
}
