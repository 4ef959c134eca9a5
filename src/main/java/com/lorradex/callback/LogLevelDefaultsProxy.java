package com.lorradex.callback;

import java.util.function.Function;

/** A LogLevelDefaults handed over the plugin bridge, or one handed to it: the function or the object that answers. */
public class LogLevelDefaultsProxy implements LogLevelDefaults, Function {
    public volatile LogLevelDefaults target;
    public volatile Function function;

    public LogLevelDefaultsProxy(LogLevelDefaults target) {
        this.target = target;
    }

    public LogLevelDefaultsProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function != null ? function.apply(args) : null;
    }
}
