package com.lorradex.callback;

import java.util.function.Function;

/** A LogWorkerTask handed over the plugin bridge, or one handed to it: the function or the object that answers. */
public class LogWorkerTaskProxy implements LogWorkerTask, Function {
    public volatile LogWorkerTask target;
    public volatile Function function;

    public LogWorkerTaskProxy(LogWorkerTask target) {
        this.target = target;
    }

    public LogWorkerTaskProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function != null ? function.apply(args) : null;
    }
}
