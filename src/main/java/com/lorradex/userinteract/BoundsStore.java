package com.lorradex.userinteract;

import org.json.JSONObject;

/** Reads the JSON records kept for an ad's views. */
public final class BoundsStore {
    private BoundsStore() {
    }

    /** The layout recorded for the page (RecordStore kind 0), to which its bounds and turn are added; null before it is recorded. */
    public static JSONObject get(String pageKey) {
        Object layout = com.lorradex.storage.RecordStore.get(pageKey, 0);
        return layout instanceof JSONObject ? (JSONObject) layout : null;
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
