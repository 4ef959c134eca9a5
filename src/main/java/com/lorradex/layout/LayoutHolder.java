package com.lorradex.layout;

import java.util.function.Function;

/** A touch listener on the ad's layout that came over the plugin bridge: the function that answers it on the other side. */
public class LayoutHolder extends com.lorradex.listener.TouchListenerWrapper {
    public LayoutHolder(Function function) {
        super(function);
    }
}
