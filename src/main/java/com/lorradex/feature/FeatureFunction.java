package com.lorradex.feature;

import org.json.JSONObject;

/** One step of a feature recipe: the name its value goes under and the expression that makes it. */
public class FeatureFunction {
    public final JSONObject json;

    public FeatureFunction(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name", null);
    }

    public String getExpression() {
        return json.optString("expression", null);
    }
}
