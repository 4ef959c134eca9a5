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

    /** The recipe's id; its name when it has none. */
    public String getId() {
        return json.optString("id", getName());
    }

    /** The recipes whose results this one starts from ("depends"). */
    public java.util.List<String> getDependIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        org.json.JSONArray array = json.optJSONArray("depends");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i, null));
        }
        return ids;
    }

    public java.util.List<com.lorradex.feature.FeatureFunction> getFunctions() {
        java.util.List<com.lorradex.feature.FeatureFunction> list = new java.util.ArrayList<>();
        org.json.JSONArray array = json.optJSONArray("functions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(item == null ? null : new com.lorradex.feature.FeatureFunction(item));
        }
        return list;
    }

    public java.util.List<com.lorradex.feature.FeatureOutput> getOutputs() {
        java.util.List<com.lorradex.feature.FeatureOutput> list = new java.util.ArrayList<>();
        org.json.JSONArray array = json.optJSONArray("outputs");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(item == null ? null : new com.lorradex.feature.FeatureOutput(item));
        }
        return list;
    }
}
