/*
 * Builds a dynamic proxy for one interface whose calls, apart from Object methods, go to a single
 * dispatcher through ProxyInvocationHandler.
 */
package com.velrilio.sdk.common.util;

import java.lang.reflect.Proxy;

public final class SafeProxy {

    /**
     *
     * @param mockInterface 要代理的接口
     * @param dispatcher    实现
     * @param <T>           接口类型
     */
    public static <T> T create(Class<T> mockInterface, IDispatcher dispatcher) {
        ProxyInvocationHandler handler = new ProxyInvocationHandler(dispatcher);

        // The interface's own class loader defines the proxy class.
        return (T) Proxy.newProxyInstance(
                mockInterface.getClassLoader(),
                new Class[]{mockInterface},
                handler);
    }

    public interface IDispatcher {
        Object dispatch(int methodSignature, Object[] arguments) throws Throwable;
    }

}
