package com.lorradex.model;

import org.json.JSONObject;

/** One feature recipe of the strategy engine, by name and version, as the settings give it. */
public class FeatureConfig {
    public final JSONObject json;

    public FeatureConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getName() {
        return json.optString("name", null);
    }

    public int getVersion() {
        return json.optInt("version", 0);
    }
}
