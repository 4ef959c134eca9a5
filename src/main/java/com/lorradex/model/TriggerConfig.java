package com.lorradex.model;

import org.json.JSONObject;

/** One trigger of a module's features, as the settings give it. */
public class TriggerConfig {
    public final JSONObject json;

    public TriggerConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }
}
