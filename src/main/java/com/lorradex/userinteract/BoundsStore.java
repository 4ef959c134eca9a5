package com.lorradex.userinteract;

import org.json.JSONObject;

/** Reads the JSON records kept for an ad's views. */
public final class BoundsStore {
    public static final java.util.Map<String, JSONObject> EVENT_DATA = new java.util.concurrent.ConcurrentHashMap<>();

    private BoundsStore() {
    }

    /** The event record kept for an ad's token, made on first ask; null without a token. */
    public static JSONObject getEventData(String sdkToken) {
        if (sdkToken == null || sdkToken.isEmpty()) {
            return null;
        }
        JSONObject data = EVENT_DATA.get(sdkToken);
        if (data == null) {
            EVENT_DATA.putIfAbsent(sdkToken, new JSONObject());
            data = EVENT_DATA.get(sdkToken);
        }
        return data;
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
