// Stand-in for the network library's retrofit helpers (not served): interceptors for every API.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;

public final class RetrofitUtils {
    private RetrofitUtils() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        Retrofit.addGlobalInterceptor(interceptor);
    }

    /** The API interface service for the server at baseUrl. */
    public static <T> T createSsService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder().setEndpoint(baseUrl).build().create(service);
    }
}
