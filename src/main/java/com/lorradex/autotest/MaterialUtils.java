package com.lorradex.autotest;

import android.text.TextUtils;

/** Checks on an ad's material. */
public final class MaterialUtils {
    private MaterialUtils() {
    }

    /** Whether the material is a whole ad: it has its id. */
    public static boolean check(MaterialMeta material) {
        return material != null && !TextUtils.isEmpty(material.getMaterialId());
    }

    /** Whether the splash page lays a blurred copy of the cover behind itself ("blur": true). */
    public static boolean isBlurEnabled(MaterialMeta material) {
        return material != null && material.json.optBoolean("blur", false);
    }

    /** The image blurred behind the page: the cover's url, or null. */
    public static String getBlurImageUrl(MaterialMeta material) {
        ImageSource cover = material == null ? null : material.getCover();
        return cover == null ? null : cover.url;
    }
}
