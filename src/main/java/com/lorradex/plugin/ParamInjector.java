package com.lorradex.plugin;

import android.util.SparseArray;

import com.lorradex.event.AdEventBuilder;

/** Values the SDK adds to every init call it sends to the plugin, over the call's own. */
public final class ParamInjector {
    public static final SparseArray<Object> EXTRA = new SparseArray<>();

    private ParamInjector() {
    }

    public static void inject(AdEventBuilder builder) {
        synchronized (EXTRA) {
            for (int i = 0; i < EXTRA.size(); i++) {
                builder.put(EXTRA.keyAt(i), EXTRA.valueAt(i));
            }
        }
    }
}
