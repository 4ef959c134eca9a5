package com.lorradex.autotest;

import java.util.List;

/** Whether an ad shows effects over itself ("effects_enable"), and with which materials ("effects"). */
public final class AdPolicy {
    private AdPolicy() {
    }

    public static boolean isEnabled(AdUnit model) {
        return model != null && model.json.optBoolean("effects_enable", false);
    }

    public static List<AdItem> getItems(AdUnit model) {
        return AdUtils.items(model == null ? null : model.json.optJSONArray("effects"));
    }

    /** The first effect material, or null. */
    public static AdItem getFirst(AdUnit model) {
        List<AdItem> items = getItems(model);
        return items.isEmpty() ? null : items.get(0);
    }
}
