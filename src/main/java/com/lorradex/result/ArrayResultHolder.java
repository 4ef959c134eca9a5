package com.lorradex.result;

import android.util.SparseArray;

/** A result that came over the plugin bridge as a keyed array. */
public class ArrayResultHolder {
    public final SparseArray<Object> values;

    public ArrayResultHolder(SparseArray<Object> values) {
        this.values = values;
    }
}
