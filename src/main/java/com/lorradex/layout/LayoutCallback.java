package com.lorradex.layout;

import java.util.function.Function;

/** A layout callback that came over the plugin bridge: the function that answers it on the other side. */
public class LayoutCallback {
    public final Function function;

    public LayoutCallback(Function function) {
        this.function = function;
    }
}
