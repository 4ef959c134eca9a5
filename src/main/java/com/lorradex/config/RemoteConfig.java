package com.lorradex.config;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/** The ad-queue monitor's settings: the "queue_monitor" part of the SDK's settings. */
public final class RemoteConfig {
    private RemoteConfig() {
    }

    public static JSONObject getQueueMonitorConfig() {
        return AppContext.getInstance().settings.optJSONObject("queue_monitor");
    }

    /** On only where the settings say "enable": true. */
    public static boolean isQueueMonitorEnabled() {
        JSONObject config = getQueueMonitorConfig();
        return config != null && config.optBoolean("enable", false);
    }
}
