package com.lorradex.gesture;

import java.util.function.Function;

/** A shake listener that came over the plugin bridge: the function that answers it on the other side. */
public class ShakeListener {
    public final Function function;

    public ShakeListener(Function function) {
        this.function = function;
    }
}
