package com.lorradex.callback;

import java.util.function.Function;

/** A callback that came over the plugin bridge: the function that answers it on the other side. */
public class EventCallback {
    public final Function function;

    public EventCallback(Function function) {
        this.function = function;
    }
}
