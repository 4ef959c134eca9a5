package com.lorradex.bridge;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.values.ValueSetBuilder;

import java.util.function.Function;

/** What the plugin calls back into: the action id and the answer's type as AdEventBuilder puts them, handed to applyFunction. */
public abstract class BaseBridge implements Function<Object, Object> {
    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object o) {
        PluginValueSet values = ValueSetBuilder.from((SparseArray<Object>) o).build();
        Class<Object> type = values.objectValue(AdEventBuilder.KEY_RETURN_TYPE, Class.class);
        return applyFunction(values.intValue(AdEventBuilder.KEY_ACTION), values, type != null ? type : Object.class);
    }

    public abstract <T> T applyFunction(int name, PluginValueSet value, Class<T> type);
}
