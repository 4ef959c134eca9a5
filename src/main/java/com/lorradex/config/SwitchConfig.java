package com.lorradex.config;

import org.json.JSONObject;

/** A part of the SDK settings that is switched by its "enable" flag; off when the settings have none. */
public class SwitchConfig {
    public final JSONObject json;

    public SwitchConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enable", false);
    }
}
