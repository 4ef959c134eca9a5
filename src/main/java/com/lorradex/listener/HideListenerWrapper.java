package com.lorradex.listener;

import java.util.function.Function;

/** A hide listener that came over the plugin bridge: the function that answers it on the other side. */
public class HideListenerWrapper {
    public final Function function;

    public HideListenerWrapper(Function function) {
        this.function = function;
    }
}
