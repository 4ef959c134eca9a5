package com.lorradex.autotest;

import org.json.JSONObject;

import com.lorradex.zsl.AdSize;

/** Reads ad facts out of an ad's material. */
public final class AdTools {
    private AdTools() {
    }

    /** The video's size ("video" → "resolution"), or null for an ad without video. */
    public static AdSize getAdSize(MaterialMeta m) {
        JSONObject video = m == null ? null : m.json.optJSONObject("video");
        return video == null ? null : new AdSize(video.optString("resolution", null));
    }

    /** The material's video ("video"), or null. */
    public static JSONObject getVideoInfo(MaterialMeta m) {
        return m == null ? null : m.json.optJSONObject("video");
    }
}
