package com.lorradex.callback;

import java.util.function.Function;

/** A InitCallback handed over the plugin bridge, or one handed to it: the function or the object that answers. */
public class InitCallbackProxy implements InitCallback, Function {
    public volatile InitCallback target;
    public volatile Function function;

    public InitCallbackProxy(InitCallback target) {
        this.target = target;
    }

    public InitCallbackProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function != null ? function.apply(args) : null;
    }
}
