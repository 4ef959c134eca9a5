package com.lorradex.autotest;

import java.util.List;

/** Whether an ad lays overlay layers over itself ("overlays_enable"), and with which materials ("overlays"). */
public final class AdListUtils {
    private AdListUtils() {
    }

    public static boolean isEnabled(AdUnit model) {
        return model != null && model.json.optBoolean("overlays_enable", false);
    }

    public static List<AdItem> getItems(AdUnit model) {
        return AdUtils.items(model == null ? null : model.json.optJSONArray("overlays"));
    }
}
