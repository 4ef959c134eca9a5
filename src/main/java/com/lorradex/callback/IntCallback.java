package com.lorradex.callback;

import java.util.function.Function;

/** A callback that came over the plugin bridge: the function that answers it on the other side. */
public class IntCallback {
    public final Function function;

    public IntCallback(Function function) {
        this.function = function;
    }
}
