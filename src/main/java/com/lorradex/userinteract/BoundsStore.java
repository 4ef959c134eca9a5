package com.lorradex.userinteract;

import org.json.JSONObject;

/** Reads the JSON records kept for an ad's views. */
public final class BoundsStore {
    private BoundsStore() {
    }

    /** The text as a JSON object; null when it is empty or not one. */
    public static JSONObject parseJsonObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
