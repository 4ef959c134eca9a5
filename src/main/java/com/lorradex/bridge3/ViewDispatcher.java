package com.lorradex.bridge3;

import android.util.SparseArray;

import java.util.function.Function;

/** The root of the view bridges: a plugin call comes in as apply(SparseArray); an id no bridge handles answers null. */
public abstract class ViewDispatcher implements Function {
    public Object dispatch(SparseArray<Object> args) {
        return null;
    }
}
