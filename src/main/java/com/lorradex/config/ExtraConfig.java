package com.lorradex.config;

import org.json.JSONObject;

/** The ad's own settings that an interaction widget may read besides its WidgetConfig. */
public class ExtraConfig {
    public final JSONObject json;

    public ExtraConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }
}
