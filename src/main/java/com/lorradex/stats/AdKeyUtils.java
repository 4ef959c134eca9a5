package com.lorradex.stats;

import com.lorradex.autotest.AdUnit;

/** The key an ad's records are kept under: the key that joins its events. */
public final class AdKeyUtils {
    private AdKeyUtils() {
    }

    public static String keyOf(AdUnit model) {
        return model == null ? null : model.getUnionKey();
    }
}
