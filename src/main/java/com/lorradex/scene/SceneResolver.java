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
