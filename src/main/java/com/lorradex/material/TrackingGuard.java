package com.lorradex.material;

import com.lorradex.app.AppContext;
import com.lorradex.autotest.MaterialMeta;

/** Whether an ad may record how the user handles it: not when the host limits tracking (the settings' "limit_tracking"). */
public final class TrackingGuard {
    private TrackingGuard() {
    }

    public static boolean isEnabled(MaterialMeta meta) {
        return meta != null && !AppContext.getInstance().settings.optBoolean("limit_tracking", false);
    }
}
