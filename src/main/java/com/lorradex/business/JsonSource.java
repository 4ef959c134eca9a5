package com.lorradex.business;

import org.json.JSONObject;

/** Something reported as JSON. */
public interface JsonSource {
    JSONObject toJson();
}
