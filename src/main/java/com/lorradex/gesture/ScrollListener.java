package com.lorradex.gesture;

import java.util.function.Function;

/** A scroll listener that came over the plugin bridge: the function that answers it on the other side. */
public class ScrollListener {
    public final Function function;

    public ScrollListener(Function function) {
        this.function = function;
    }
}
