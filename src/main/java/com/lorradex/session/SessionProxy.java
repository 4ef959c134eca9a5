package com.lorradex.session;

import java.util.function.Function;

/**
 * A Session that lives at the other end of a Function: requests are handed on to it unchanged, so
 * the proxy can cross a fallback again as a Function.
 */
public class SessionProxy implements Session, Function {
    public final Function target;

    public SessionProxy(Function target) {
        this.target = target;
    }

    @Override
    public Object apply(Object request) {
        return target.apply(request);
    }
}
