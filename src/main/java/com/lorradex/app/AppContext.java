package com.lorradex.app;

import android.content.Context;
import android.os.SystemClock;

import com.lorradex.config.Settings;
import com.lorradex.startup.AppLaunch;

import org.json.JSONObject;

/**
 * The ad SDK's own state: the application context, the app id the host registered with, and the
 * settings the SDK works by (a JSON object; empty until the host hands settings over).
 */
public final class AppContext {
    public static final AppContext INSTANCE = new AppContext();
    public static volatile Context context;
    public volatile String appId;
    public volatile JSONObject settings = new JSONObject();
    public volatile String sessionId;

    private AppContext() {
    }

    public static void init(Context ctx, String appId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        INSTANCE.appId = appId;
        INSTANCE.sessionId = java.util.UUID.randomUUID().toString();
        if (AppLaunch.launchRealtime == 0L) {
            AppLaunch.launchRealtime = SystemClock.elapsedRealtime();
        }
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public boolean isInit() {
        return context != null;
    }

    /** The id of this run of the SDK, made at init; null before. */
    public String getSessionId() {
        return sessionId;
    }

    /** The wall-clock time in milliseconds. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    /** The settings as they stand now. */
    public static com.lorradex.config.ConfigSnapshot getConfig() {
        return new com.lorradex.config.ConfigSnapshot(INSTANCE.settings);
    }

    /** The "sensor" part of the settings; null when the settings have none. */
    public com.lorradex.config.SensorConfig getSensorConfig() {
        return getSettings().getSensorConfig();
    }

    /** The settings, read through their getters. */
    public static Settings getSettings() {
        return new Settings(INSTANCE.settings);
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings == null ? new JSONObject() : settings;
    }

    /**
     * Where the ad server is: the settings' "ad_host", else the manifest meta-data
     * "lorradex_ad_host".
     */
    public String getAdHost() {
        String host = settings.optString("ad_host", null);
        if (host == null && context != null) {
            try {
                android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        android.content.pm.PackageManager.GET_META_DATA).metaData;
                host = meta == null ? null : meta.getString("lorradex_ad_host");
            } catch (Exception ignored) {
            }
        }
        return host;
    }

    /** Hands the settings' feature recipes ("features": module name to a list of recipes) to the feature cache. */
    public void loadFeatures() {
        org.json.JSONObject features = settings.optJSONObject("features");
        if (features == null) {
            return;
        }
        for (java.util.Iterator<String> it = features.keys(); it.hasNext(); ) {
            String module = it.next();
            org.json.JSONArray list = features.optJSONArray(module);
            java.util.List<com.lorradex.model.FeatureConfig> configs = new java.util.ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                configs.add(new com.lorradex.model.FeatureConfig(list.optJSONObject(i)));
            }
            com.lorradex.strategy.FeatureCache.getInstance().addFeatures(module, configs);
        }
    }

    /** How long the settings were held back before they were fetched ("setting_delay", ms). */
    public long getSettingDelay() {
        return settings.optLong("setting_delay", 0L);
    }

    /** Whether the settings let the SDK request and download its extension ("can_request_and_dl_ext"). */
    public boolean canRequestAndDownloadExt() {
        return settings.optBoolean("can_request_and_dl_ext", false);
    }

    /** The "brightness" part of the settings; null when the settings have none. */
    public JSONObject getBrightnessConfig() {
        return settings.optJSONObject("brightness");
    }

    /** The "show_history" part of the settings; null when the settings have none. */
    public JSONObject getShowHistoryConfig() {
        return settings.optJSONObject("show_history");
    }
}
