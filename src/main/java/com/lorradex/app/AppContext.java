package com.lorradex.app;

import android.content.Context;
import android.os.SystemClock;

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

    private AppContext() {
    }

    public static void init(Context ctx, String appId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        INSTANCE.appId = appId;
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

    public String getAppId() {
        return appId;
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

    /** The "show_history" part of the settings; null when the settings have none. */
    public JSONObject getShowHistoryConfig() {
        return settings.optJSONObject("show_history");
    }
}
