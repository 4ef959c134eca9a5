package com.lorradex.config;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/** The load-statistics settings: the "load_stats" part of the SDK's settings (0 where a value is missing: off). */
public final class StatsConfig {
    private StatsConfig() {
    }

    private static int get(String key) {
        JSONObject config = AppContext.getInstance().settings.optJSONObject("load_stats");
        return config == null ? 0 : config.optInt(key, 0);
    }

    public static int getBaseTime() {
        return get("base_time");
    }

    public static int getShowCountLimit() {
        return get("show_cnt");
    }

    public static int getTimeThreshold() {
        return get("time_threshold");
    }
}
