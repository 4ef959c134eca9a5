package com.lorradex.plugin;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

/** The extras a show call came with over the plugin bridge, and the value set they fall back on (none: null). */
public class LogLevelDefaults {
    public final SparseArray<Object> extras;
    public final PluginValueSet defaults;

    public LogLevelDefaults(SparseArray<Object> extras, PluginValueSet defaults) {
        this.extras = extras;
        this.defaults = defaults;
    }
}
