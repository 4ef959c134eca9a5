package com.lorradex.convert;

import android.util.SparseArray;

import java.util.function.Function;

/** Turns a value that came over the plugin bridge into the function behind it. */
public final class ValueConverter {
    private ValueConverter() {
    }

    @SuppressWarnings("unchecked")
    public static Function<SparseArray<Object>, Object> convert(Object value) {
        if (value instanceof Function) {
            final Function<Object, Object> f = (Function<Object, Object>) value;
            return args -> f.apply(args);
        }
        return null;
    }
}
