package com.lorradex.callback;

import java.util.function.Function;

/** An interaction ad callback that came over the plugin bridge: the function that answers it on the other side. */
public class InteractionCallback {
    public final Function function;

    public InteractionCallback(Function function) {
        this.function = function;
    }
}
