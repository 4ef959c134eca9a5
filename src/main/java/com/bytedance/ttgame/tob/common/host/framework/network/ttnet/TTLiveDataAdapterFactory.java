/*
 * Lets Retrofit service methods declared to return LiveData<ApiResponse<X>> be served by a
 * TTLiveDataCallAdapter, and declines other return types so that other factories can handle them.
 * The factory checks the declared type layer by layer and passes the innermost type X to the
 * adapter as the body type to convert.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.arch.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TTLiveDataAdapterFactory extends CallAdapter.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static TTLiveDataAdapterFactory create() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7e805d5fb3e7e58f25f3c46c43cab7e2");
        return proxy != null ? (TTLiveDataAdapterFactory) proxy.result : new TTLiveDataAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        // When PatchProxy.proxy returns a non-null result, that result is returned instead of
        // running the body below; the same pattern recurs throughout these classes.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, annotations, retrofit}, this, changeQuickRedirect, false, "d4a1e2b295e72578bcd28ab8732914ae");
        if (proxy != null) {
            return (CallAdapter) proxy.result;
        }
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // moves on to other factories.
        if (getRawType(type) != LiveData.class) {
            return null;
        }
        // For LiveData<ApiResponse<User>>, the bound here is ApiResponse<User>, and the bound
        // passed to the adapter below is User.
        Type parameterUpperBound = getParameterUpperBound(0, (ParameterizedType) type);
        Class<?> rawType = getRawType(parameterUpperBound);
        if (rawType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        if (parameterUpperBound instanceof ParameterizedType) {
            return new TTLiveDataCallAdapter(getParameterUpperBound(0, (ParameterizedType) parameterUpperBound));
        }
        throw new IllegalArgumentException("resource must be parameterized");
    }
}
