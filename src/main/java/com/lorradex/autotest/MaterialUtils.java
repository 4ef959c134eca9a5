package com.lorradex.autotest;

import android.text.TextUtils;

/** Checks on an ad's material. */
final class MaterialUtils {
    private MaterialUtils() {
    }

    /** Whether the material is a whole ad: it has its id. */
    static boolean check(MaterialMeta material) {
        return material != null && !TextUtils.isEmpty(material.getMaterialId());
    }
}
