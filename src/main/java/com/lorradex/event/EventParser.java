package com.lorradex.event;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.values.ValueSetBuilder;

/** Reads an event that crossed the plugin bridge as a SparseArray into its typed value set. */
public final class EventParser {
    private final PluginValueSet valueSet;

    private EventParser(PluginValueSet valueSet) {
        this.valueSet = valueSet;
    }

    public static EventParser parse(SparseArray<Object> values) {
        return new EventParser(ValueSetBuilder.create(values).build());
    }

    public PluginValueSet getValueSet() {
        return valueSet;
    }
}
