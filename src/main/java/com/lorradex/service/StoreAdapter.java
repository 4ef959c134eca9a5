package com.lorradex.service;

import java.util.function.Function;

/** A Store handed over the plugin bridge: the function that answers its calls on the other side. */
public class StoreAdapter implements Store, Function<Object, Object> {
    public final Function function;

    public StoreAdapter(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function.apply(args);
    }
}
