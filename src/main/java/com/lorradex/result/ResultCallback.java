package com.lorradex.result;

import java.util.function.Function;

/** A result callback that came over the plugin bridge: the function that answers it on the other side. */
public class ResultCallback {
    public final Function function;

    public ResultCallback(Function function) {
        this.function = function;
    }
}
