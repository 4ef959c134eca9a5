package com.lorradex.bridge;

import java.util.function.Function;

/** A Handle handed over the plugin bridge: the function that answers its calls on the other side. */
public class HandleProxy implements Handle, Function<Object, Object> {
    public final Function function;

    public HandleProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function.apply(args);
    }
}
