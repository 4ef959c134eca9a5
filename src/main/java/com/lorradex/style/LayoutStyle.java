package com.lorradex.style;

import com.lorradex.autotest.MaterialMeta;

/** The splash page's layout styles. */
public final class LayoutStyle {
    private LayoutStyle() {
    }

    /** The blur layout ("layout_style" 2): the page shows on a blurred copy of the cover. */
    public static boolean isBlurLayout(MaterialMeta meta) {
        return meta != null && meta.json.optInt("layout_style", 0) == 2;
    }
}
