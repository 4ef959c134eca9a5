package com.lorradex.listener;

import java.util.function.Function;

/** A show listener that came over the plugin bridge: the function that answers it on the other side. */
public class ShowListenerWrapper {
    public final Function function;

    public ShowListenerWrapper(Function function) {
        this.function = function;
    }
}
