/*
 * Sends each interface call made on a proxy to the dispatcher, keyed by the hash code of the
 * method name, so overloads share one key.
 */
package com.velrilio.sdk.common.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {

    public final SafeProxy.IDispatcher dispatcher;

    public ProxyInvocationHandler(SafeProxy.IDispatcher dispatcher){
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        int methodSignature = method.getName().hashCode();

        if (method.getDeclaringClass() == Object.class) {
            // equals, hashCode and toString run on this handler, not through the dispatcher.
            return method.invoke(this, args);
        }
        //以方法名的 hashCode 作为分发标识
        return dispatcher.dispatch(methodSignature, args);
    }
}
