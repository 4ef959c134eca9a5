package com.lorradex.setting;

import com.lorradex.app.AppContext;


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
        return (float) AppContext.getConfig().freq.optDouble("explore_threshold", 0);
    }
}
