package com.lorradex.rpc;

import java.util.function.Function;

/** A RequestBuilderApi handed over the plugin bridge: the function that answers its calls on the other side. */
public class RequestBuilderApiProxy implements RequestBuilderApi, Function<Object, Object> {
    public final Function function;

    public RequestBuilderApiProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function.apply(args);
    }
}
