package com.lorradex.callback;

import java.util.function.Function;

/** A callback that came over the plugin bridge: the function that answers it on the other side. */
public class BridgeCallback {
    public final Function function;

    public BridgeCallback(Function function) {
        this.function = function;
    }
}
