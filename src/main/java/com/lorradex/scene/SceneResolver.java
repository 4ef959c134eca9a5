package com.lorradex.scene;

import com.lorradex.autotest.MaterialMeta;

/** The scene (placement kind) an ad's material was served for. */
public final class SceneResolver {
    private SceneResolver() {
    }

    /** The price the ad was bought at ("price"), 0 when the server sent none. */
    public static double getPrice(MaterialMeta meta) {
        return meta == null ? 0 : meta.json.optDouble("price", 0);
    }

    /** The device model the ad's record names ("model"), else the default. */
    public static String getModel(MaterialMeta meta, String defaultValue) {
        return meta.json.optString("model", defaultValue);
    }

    /** The device id the ad's record names ("device_id"), else the default. */
    public static String getDeviceId(MaterialMeta meta, String defaultValue) {
        return meta.json.optString("device_id", defaultValue);
    }

    /** The app build the ad's record names ("build_id"), else the default. */
    public static String getBuildId(MaterialMeta meta, String defaultValue) {
        return meta.json.optString("build_id", defaultValue);
    }

    /** The app's channel in the ad's record ("channel"), null when none. */
    public static String getChannel(MaterialMeta meta) {
        return meta.json.optString("channel", null);
    }

    /** The platform code in the ad's record ("platform"), 0 when none. */
    public static int getPlatform(MaterialMeta meta) {
        return meta.json.optInt("platform", 0);
    }

    /** The material's scene id, 0 when the server sent none. */
    public static int getSceneId(MaterialMeta meta) {
        return meta == null ? 0 : meta.json.optInt("scene_id", 0);
    }

    /** The material's scene name ("scene_name"), or null. */
    public static String getSceneName(MaterialMeta meta) {
        return meta == null ? null : meta.json.optString("scene_name", null);
    }

    /** The kind of ad slot the material was served for ("ad_slot_type"), 0 when not said. */
    public static int resolveAdType(MaterialMeta meta) {
        return meta == null ? 0 : meta.json.optInt("ad_slot_type", 0);
    }
}
