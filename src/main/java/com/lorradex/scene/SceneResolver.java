package com.lorradex.scene;

import com.lorradex.autotest.MaterialMeta;

/** The scene (placement kind) an ad's material was served for. */
public final class SceneResolver {
    private SceneResolver() {
    }

    /** The material's scene id, 0 when the server sent none. */
    public static int getSceneId(MaterialMeta meta) {
        return meta == null ? 0 : meta.json.optInt("scene_id", 0);
    }
}
