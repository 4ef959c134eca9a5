package com.lorradex.bridge;

import java.util.function.Function;

/** A Callback across the plugin bridge: the function or the object that answers it. */
public class CallbackProxy implements Callback, Function {
    public volatile Callback target;
    public volatile Function function;

    public CallbackProxy(Callback target) {
        this.target = target;
    }

    public CallbackProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function != null ? function.apply(args) : null;
    }
}
