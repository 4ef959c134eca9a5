/*
 * Service contract for obtaining per-URL IRetrofit clients, registering interceptor factories and
 * clearing cached clients; RetrofitService implements it.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IRetrofitService extends IService {

    IRetrofit getRetrofit(String url);

    /**
     * With allowUpdate true, RetrofitService builds a fresh client and replaces the cached one.
     */
    IRetrofit getRetrofitAllowUpdate(String url, Boolean allowUpdate);

    void addInterceptor(IFactory<? extends Interceptor> factory);

    void addInterceptorNotTTNetGlobal(IFactory<? extends Interceptor> factory, boolean ignoreSslError);

    void clearRetrofitCache();
}
