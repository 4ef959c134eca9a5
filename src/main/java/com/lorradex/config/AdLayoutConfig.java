package com.lorradex.config;

import com.lorradex.autotest.MaterialMeta;

import org.json.JSONObject;

/** The logo mark ("upie") settings an ad's material carries. */
public final class AdLayoutConfig {
    private AdLayoutConfig() {
    }

    private static JSONObject upie(MaterialMeta meta) {
        return meta == null ? null : meta.json.optJSONObject("upie");
    }

    /** The region the ad's record was served for ("region"), null when none. */
    public static String getRegion(MaterialMeta meta) {
        return meta.json.optString("region", null);
    }

    /** The mark shows only where the material has one and says "show": true. */
    public static boolean shouldShowUpie(MaterialMeta meta) {
        JSONObject upie = upie(meta);
        return upie != null && upie.optBoolean("show", false);
    }

    public static int getUpieStyle(MaterialMeta meta) {
        JSONObject upie = upie(meta);
        return upie == null ? 0 : upie.optInt("style", 0);
    }

    public static JSONObject getUpieOptions(MaterialMeta meta) {
        JSONObject upie = upie(meta);
        return upie == null ? null : upie.optJSONObject("options");
    }

    /** The splash cover's media view is built only for a material that has a cover image. */
    public static boolean isLayoutValid(MaterialMeta meta) {
        return meta != null && meta.getCover() != null;
    }

    /** How the media view shows the cover ("media_type"). */
    public static int getMediaType(MaterialMeta meta) {
        return meta == null ? 0 : meta.json.optInt("media_type", 0);
    }

    /** The media view's scaling ("media_scale"), or null. */
    public static JSONObject getMediaScale(MaterialMeta meta) {
        return meta == null ? null : meta.json.optJSONObject("media_scale");
    }
}
