package com.lorradex.feature;

import org.json.JSONObject;

/** One output of a feature recipe: its name and the expression over the steps' results. */
public class FeatureOutput {
    public final JSONObject json;

    public FeatureOutput(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name", null);
    }

    public String getExpression() {
        return json.optString("expression", null);
    }
}
