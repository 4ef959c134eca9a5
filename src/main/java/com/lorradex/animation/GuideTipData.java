package com.lorradex.animation;

import org.json.JSONObject;

/** A guide-tip animation as read from its file: its JSON, and its size ("w", "h") in its own units. */
public class GuideTipData {
    public final JSONObject json;

    public GuideTipData(JSONObject json) {
        this.json = json;
    }

    public double getWidth() {
        return json.optDouble("w", 0);
    }

    public double getHeight() {
        return json.optDouble("h", 0);
    }
}
