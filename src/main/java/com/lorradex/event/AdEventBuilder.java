package com.lorradex.event;

import android.util.SparseArray;

/** Builds the argument array of a call over the plugin bridge: the action id, the type it answers with, its values by key. */
public final class AdEventBuilder {
    /** Keys of the action id and the answer's type, as the bridge handlers read them. */
    public static final int KEY_ACTION = -99999987;
    public static final int KEY_RETURN_TYPE = -99999985;

    private final SparseArray<Object> values = new SparseArray<>();

    public static AdEventBuilder create() {
        return new AdEventBuilder();
    }

    public AdEventBuilder action(int id) {
        values.put(KEY_ACTION, id);
        return this;
    }

    public AdEventBuilder returnType(Class<?> type) {
        values.put(KEY_RETURN_TYPE, type);
        return this;
    }

    public AdEventBuilder put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public SparseArray<Object> build() {
        return values;
    }
}
