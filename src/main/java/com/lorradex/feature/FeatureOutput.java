package com.lorradex.feature;

import org.json.JSONObject;

/** One output of a feature recipe: its name and the expression over the steps' results. */
public class FeatureOutput extends FeatureFunction {
    public FeatureOutput(JSONObject json) {
        super(json);
    }
}
