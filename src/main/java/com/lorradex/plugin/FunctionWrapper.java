package com.lorradex.plugin;

import java.util.function.Function;

/** One function of a list that came over the plugin bridge: the function that answers it on the other side. */
public class FunctionWrapper {
    public final Function function;

    public FunctionWrapper(Function function) {
        this.function = function;
    }
}
