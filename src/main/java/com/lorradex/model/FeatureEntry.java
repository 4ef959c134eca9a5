package com.lorradex.model;

import org.json.JSONObject;

/** One feature the settings name, with its rule. */
public class FeatureEntry {
    public final JSONObject json;

    public FeatureEntry(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getName() {
        return json.optString("name", null);
    }

    public FeatureRule getRule() {
        JSONObject rule = json.optJSONObject("rule");
        return rule == null ? null : new FeatureRule(rule);
    }
}
