package com.lorradex.engine;

import android.os.Build;

import com.lorradex.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/** What a strategy sees of its surroundings ("env"): the app id, this run's session, the OS level and the time. */
public final class EnvProvider {
    private EnvProvider() {
    }

    public static JSONObject getEnv() {
        JSONObject env = new JSONObject();
        try {
            env.putOpt("app_id", AppContext.getInstance().getAppId());
            env.putOpt("session_id", AppContext.getInstance().getSessionId());
            env.put("os_api", Build.VERSION.SDK_INT);
            env.put("ts", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return env;
    }
}
