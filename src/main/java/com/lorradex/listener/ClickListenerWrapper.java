package com.lorradex.listener;

import java.util.function.Function;

/** A click listener that came over the plugin bridge: the function that answers it on the other side. */
public class ClickListenerWrapper {
    public final Function function;

    public ClickListenerWrapper(Function function) {
        this.function = function;
    }
}
