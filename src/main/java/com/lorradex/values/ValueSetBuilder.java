package com.lorradex.values;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.lang.reflect.Array;
import java.util.function.Function;

/** Builds the value sets that cross the plugin bridge, over a SparseArray. */
public final class ValueSetBuilder {
    /** The function of a bridge that has nothing behind it: every call answers null. */
    public static final Function<SparseArray<Object>, Object> DEFAULT_FUNCTION = args -> null;

    public final SparseArray<Object> values;

    private ValueSetBuilder(SparseArray<Object> values) {
        this.values = values == null ? new SparseArray<Object>() : values;
    }

    public static ValueSetBuilder create() {
        return new ValueSetBuilder(null);
    }

    public static ValueSetBuilder create(SparseArray<Object> values) {
        return new ValueSetBuilder(values);
    }

    public static ValueSetBuilder from(SparseArray<Object> values) {
        return new ValueSetBuilder(values == null ? null : values.clone());
    }

    public ValueSetBuilder put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public PluginValueSet build() {
        final SparseArray<Object> v = values;
        return new PluginValueSet() {
            private <T> T typed(int key, Class<T> type, T def) {
                Object o = v.get(key);
                return type.isInstance(o) ? type.cast(o) : def;
            }

            @Override
            public boolean booleanValue(int key) {
                return booleanValue(key, false);
            }

            @Override
            public boolean booleanValue(int key, boolean def) {
                return typed(key, Boolean.class, def);
            }

            @Override
            public int intValue(int key) {
                return intValue(key, 0);
            }

            @Override
            public int intValue(int key, int def) {
                Number n = typed(key, Number.class, null);
                return n == null ? def : n.intValue();
            }

            @Override
            public long longValue(int key) {
                return longValue(key, 0L);
            }

            @Override
            public long longValue(int key, long def) {
                Number n = typed(key, Number.class, null);
                return n == null ? def : n.longValue();
            }

            @Override
            public float floatValue(int key) {
                Number n = typed(key, Number.class, null);
                return n == null ? 0f : n.floatValue();
            }

            @Override
            public double doubleValue(int key) {
                Number n = typed(key, Number.class, null);
                return n == null ? 0d : n.doubleValue();
            }

            @Override
            public String stringValue(int key) {
                return stringValue(key, null);
            }

            @Override
            public String stringValue(int key, String def) {
                return typed(key, String.class, def);
            }

            @Override
            public <T> T objectValue(int key, Class<T> type) {
                return typed(key, type, null);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> T[] arrayValue(int key, Class<T> type) {
                Object o = v.get(key);
                return o != null && o.getClass().isArray() && type.isAssignableFrom(o.getClass().getComponentType())
                        ? (T[]) o : (T[]) Array.newInstance(type, 0);
            }

            @Override
            public boolean containsKey(int key) {
                return v.indexOfKey(key) >= 0;
            }

            @Override
            public boolean isEmpty() {
                return v.size() == 0;
            }

            @Override
            public int size() {
                return v.size();
            }

            @Override
            public SparseArray<Object> sparseArray() {
                return v;
            }
        };
    }
}
