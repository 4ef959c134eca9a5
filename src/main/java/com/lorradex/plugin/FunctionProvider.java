package com.lorradex.plugin;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.values.ValueSetBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

/** The plugin's function carried in a value set; a set without one gives the function that answers null. */
public final class FunctionProvider implements Supplier<Function<SparseArray<Object>, Object>> {
    /** The key a plugin function is carried under (as the dispatcher in MediationAdapter's 8216). */
    public static final int KEY_FUNCTION = 8402;

    private final PluginValueSet values;

    private FunctionProvider(PluginValueSet values) {
        this.values = values;
    }

    public static FunctionProvider from(PluginValueSet values) {
        return new FunctionProvider(values);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Function<SparseArray<Object>, Object> get() {
        Function f = values == null ? null : values.objectValue(KEY_FUNCTION, Function.class);
        return f != null ? (Function<SparseArray<Object>, Object>) f : ValueSetBuilder.DEFAULT_FUNCTION;
    }
}
