package com.lorradex.model;

import org.json.JSONObject;

/** How a feature's values are kept: on or off, bucket length and start (seconds), how long values live, and its type ("session" values never expire). */
public class FeatureRule {
    public final JSONObject json;

    public FeatureRule(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enable", false);
    }

    public long getBucketSize() {
        return json.optLong("bucket_size", 0);
    }

    public long getStartTime() {
        return json.optLong("start_time", 0);
    }

    public long getExpireSeconds() {
        return json.optLong("expire_seconds", 0);
    }

    public String getType() {
        return json.optString("type", null);
    }
}
