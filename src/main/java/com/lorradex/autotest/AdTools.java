package com.lorradex.autotest;

import org.json.JSONObject;

import com.lorradex.zsl.AdSize;

/** Reads ad facts out of an ad's material. */
final class AdTools {
    private AdTools() {
    }

    /** The video's size ("video" → "resolution"), or null for an ad without video. */
    static AdSize getAdSize(MaterialMeta m) {
        JSONObject video = m == null ? null : m.json.optJSONObject("video");
        return video == null ? null : new AdSize(video.optString("resolution", null));
    }
}
