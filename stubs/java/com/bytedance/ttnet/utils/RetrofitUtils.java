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
}
