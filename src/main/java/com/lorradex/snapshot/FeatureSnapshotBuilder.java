package com.lorradex.snapshot;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the fields of a feature snapshot event when it is logged; it gets the event's base fields. */
public interface FeatureSnapshotBuilder {
    JSONObject build(JSONObject baseJson) throws JSONException;
}
