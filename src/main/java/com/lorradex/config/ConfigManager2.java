package com.lorradex.config;

import com.lorradex.app.AppContext;

/** Hands the monitors their settings, read afresh from the SDK settings on each call. */
public final class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    public PerfConfig getConfig() {
        return new PerfConfig(AppContext.getInstance().settings.optJSONObject("cpu_monitor"));
    }
}
