package com.ralnevan.applog;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import jaldalix.common.host.HeaderCustomCallback;

/** The event engine's AppLog face: events go to the app's AppLog instance. */
public final class AppLog {
    private static final AppLog INSTANCE = new AppLog();
    private static volatile HeaderCustomCallback headerCustomCallback;

    private AppLog() {
    }

    public static AppLog getInstance(Context context) {
        return INSTANCE;
    }

    public static HeaderCustomCallback getHeaderCustomCallback() {
        return headerCustomCallback;
    }

    public static void setHeaderCustomCallback(HeaderCustomCallback callback) {
        headerCustomCallback = callback;
    }

    public void onEventV3(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        com.bytedance.applog.AppLog.onEventV3(event, json);
    }

    public void flush() {
        com.bytedance.applog.AppLog.flush();
    }
}
