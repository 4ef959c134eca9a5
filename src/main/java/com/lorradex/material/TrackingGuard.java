package com.lorradex.material;

import com.lorradex.autotest.MaterialMeta;

/** Whether an ad's material lets the SDK record how the ad is watched ("allow_tracking", on unless the material says no). */
public final class TrackingGuard {
    private TrackingGuard() {
    }

    public static boolean isAllowed(MaterialMeta material) {
        return material != null && material.json.optBoolean("allow_tracking", true);
    }
}
