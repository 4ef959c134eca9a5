package com.lorradex.runtime;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;

import java.util.Map;
import java.util.WeakHashMap;

/** The material each ad last showed. */
public final class AdStateStore {
    public static final Map<AdUnit, AdItem> SHOWN = new WeakHashMap<>();

    private AdStateStore() {
    }

    public static synchronized void record(AdUnit model, AdItem item) {
        if (model != null) SHOWN.put(model, item);
    }
}
