package com.lorradex.settings;

import com.lorradex.autotest.MaterialMeta;

import org.json.JSONObject;

/** What an ad's material says about its parts. */
public final class AdSettings {
    private AdSettings() {
    }

    /** The logo mark's image url ("upie" → "image_url"), or null. */
    public static String getUpieData(MaterialMeta meta) {
        JSONObject upie = meta == null ? null : meta.json.optJSONObject("upie");
        return upie == null ? null : upie.optString("image_url", null);
    }

    /** The image the splash media view shows: the cover's url, or null. */
    public static String getSettings(MaterialMeta meta) {
        com.lorradex.autotest.ImageSource cover = meta == null ? null : meta.getCover();
        return cover == null ? null : cover.url;
    }
}
