// Stands for: the ad SDK vendor's lazy event-data builder (com.adsdk.logdata), not served.
package com.adsdk.logdata;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds an event's JSON on demand, given the object to fill. */
public interface JsonProvider {
    JSONObject build(JSONObject obj) throws JSONException;
}
