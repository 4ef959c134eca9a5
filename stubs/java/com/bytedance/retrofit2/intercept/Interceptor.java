// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: sees every request and may change it or its response.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        /** Hands the request on; a failure comes back as a RuntimeException (IO errors wrapped). */
        SsResponse proceed(Request request);
    }
}
