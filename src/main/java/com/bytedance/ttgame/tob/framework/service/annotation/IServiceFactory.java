/*
 * Factory contract whose create method returns an instance of the IService subtype T.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IServiceFactory<T extends IService> {
    T create();
}
