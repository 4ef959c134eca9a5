package com.lorradex.listener;

import java.util.function.Function;

/** A touch listener that came over the plugin bridge: the function that answers it on the other side. */
public class TouchListenerWrapper {
    public final Function function;

    public TouchListenerWrapper(Function function) {
        this.function = function;
    }
}
