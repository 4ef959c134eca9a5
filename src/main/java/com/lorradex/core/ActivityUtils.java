package com.lorradex.core;

import android.app.Activity;

/** Activity helpers. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Finishes the activity unless it is already going. */
    public static void safeFinish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
