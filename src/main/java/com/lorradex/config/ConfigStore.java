package com.lorradex.config;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/** The settings by section: a value is found under its section (a part of the SDK's settings) and key. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public String getString(String section, String key, String defaultValue) {
        JSONObject part = AppContext.getInstance().settings.optJSONObject(section);
        return part == null || !part.has(key) ? defaultValue : part.optString(key, defaultValue);
    }
}
