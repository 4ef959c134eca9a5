package com.lorradex.service;

import java.util.function.Function;

/** A Channel handed over the plugin bridge: the function that answers its calls on the other side. */
public class ChannelAdapter implements Channel, Function<Object, Object> {
    public final Function function;

    public ChannelAdapter(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function.apply(args);
    }
}
