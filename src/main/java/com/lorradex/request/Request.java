package com.lorradex.request;

import org.json.JSONObject;

/** A request to the on-device strategy engine, as the JSON it sends. */
public interface Request {
    JSONObject toJson();
}
