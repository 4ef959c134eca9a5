package com.lorradex.wrapper;

import android.util.SparseArray;

/** A template that came over the plugin bridge as a keyed array. */
public class SparseArrayWrapper {
    public final SparseArray<Object> values;

    public SparseArrayWrapper(SparseArray<Object> values) {
        this.values = values;
    }
}
