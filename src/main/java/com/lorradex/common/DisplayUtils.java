package com.lorradex.common;

import android.content.res.Resources;

/** The screen's scale: px per dp. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
