package com.lorradex.gesture;

import java.util.function.Function;

/** A touch-event listener that came over the plugin bridge: the function that answers it on the other side. */
public class TouchEventListener {
    public final Function function;

    public TouchEventListener(Function function) {
        this.function = function;
    }
}
