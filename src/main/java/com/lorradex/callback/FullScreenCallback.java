package com.lorradex.callback;

import java.util.function.Function;

/** A full-screen ad callback that came over the plugin bridge: the function that answers it on the other side. */
public class FullScreenCallback {
    public final Function function;

    public FullScreenCallback(Function function) {
        this.function = function;
    }
}
