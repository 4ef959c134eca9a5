package com.bytedance.ttgame.tob.common.host.framework.network;

public interface IRetrofit {
    /**
     * Creates an implementation of the API endpoints defined by the {@code service} interface.
     */
    <T> T create(Class<T> service);
}
