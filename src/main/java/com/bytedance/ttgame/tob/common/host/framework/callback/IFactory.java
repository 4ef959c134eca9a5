/*
 * Single-method factory; RetrofitService calls create to obtain interceptor instances.
 */
package com.bytedance.ttgame.tob.common.host.framework.callback;

public interface IFactory<T> {
    T create();
}
