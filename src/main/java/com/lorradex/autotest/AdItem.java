package com.lorradex.autotest;

import org.json.JSONObject;

/** One material of an ad's list as the server sent it: its id and kind (0 an image, others a video). */
public class AdItem {
    public final JSONObject json;

    public AdItem(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public int getType() {
        return json.optInt("type", 0);
    }
}
