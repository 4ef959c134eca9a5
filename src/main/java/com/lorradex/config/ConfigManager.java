package com.lorradex.config;

import com.lorradex.app.AppContext;

/** Hands the monitors their settings, read afresh from the SDK settings on each call. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public PerfConfig getConfig() {
        return new PerfConfig(AppContext.getInstance().settings.optJSONObject("cpu_monitor"));
    }
}
