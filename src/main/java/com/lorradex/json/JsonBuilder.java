package com.lorradex.json;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds an event's JSON when the log sends it. */
public interface JsonBuilder {
    JSONObject build(JSONObject root) throws JSONException;
}
