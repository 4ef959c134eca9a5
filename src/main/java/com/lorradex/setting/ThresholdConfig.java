package com.lorradex.setting;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/** Thresholds of the request-frequency rule, from the settings' "req_freq" part. */
public final class ThresholdConfig {
    private static final ThresholdConfig INSTANCE = new ThresholdConfig();

    private ThresholdConfig() {
    }

    public static ThresholdConfig getInstance() {
        return INSTANCE;
    }

    /** Above 0, second-stage requests follow the special frequency rule. */
    public float getExploreThreshold() {
        JSONObject freq = AppContext.getInstance().settings.optJSONObject("req_freq");
        return freq == null ? 0f : (float) freq.optDouble("explore_threshold", 0);
    }
}
