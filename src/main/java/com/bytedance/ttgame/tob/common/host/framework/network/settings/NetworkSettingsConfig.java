package com.bytedance.ttgame.tob.common.host.framework.network.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * The servers the host's optional modules call: the game SDK's own server (gsdkDomain) and the
 * open platform's API server (openApiDomain), from the manifest settings dh_gsdk_url and
 * dh_open_platform_url; the remote settings server (dh_settings_url), the hot-patch list
 * (dh_patch_config_url, the whole address), AppLog's report server (dh_applog_url) and the plugin
 * list (dh_plugin_url, the whole address). An empty
 * one leaves the address the code names.
 */
public class NetworkSettingsConfig {
    private static final NetworkSettingsConfig INSTANCE = new NetworkSettingsConfig();

    public String gsdkDomain;
    public String openApiDomain;
    public String settingsDomain;
    public String patchConfigUrl;
    public String appLogDomain;
    public String pluginListUrl;

    public static NetworkSettingsConfig getInstance() {
        if (INSTANCE.gsdkDomain == null) {
            INSTANCE.load();
        }
        return INSTANCE;
    }

    private void load() {
        Bundle meta = null;
        try {
            Context context = ServiceManager.getService(ICoreDataService.class).getAppContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception ignored) {
        }
        gsdkDomain = meta == null ? "" : meta.getString("dh_gsdk_url", "");
        openApiDomain = meta == null ? "" : meta.getString("dh_open_platform_url", "");
        settingsDomain = meta == null ? "" : meta.getString("dh_settings_url", "");
        patchConfigUrl = meta == null ? "" : meta.getString("dh_patch_config_url", "");
        appLogDomain = meta == null ? "" : meta.getString("dh_applog_url", "");
        pluginListUrl = meta == null ? "" : meta.getString("dh_plugin_url", "");
    }
}
