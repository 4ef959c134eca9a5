package com.lorradex.splash;

import java.util.function.Function;

/** A callback that came over the plugin bridge: the function that answers it on the other side. */
public class SplashAdListener {
    public final Function function;

    public SplashAdListener(Function function) {
        this.function = function;
    }
}
