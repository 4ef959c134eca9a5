package com.lorradex.util;

import org.json.JSONArray;
import org.json.JSONException;

/** JSON text to JSON values, with a fallback for text that isn't one. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONArray parseArray(String text, JSONArray def) {
        if (text == null) {
            return def;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return def;
        }
    }
}
