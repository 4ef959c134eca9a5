/*
 * Binds one service interface to an implementation; ServiceManager calls only newInstance.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IServiceConfig<T> {

    String getImplName();

    String getApiName();

    T newInstance();

    boolean isLifecycle();

}
