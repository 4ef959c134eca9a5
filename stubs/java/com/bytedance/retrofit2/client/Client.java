// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: what sends a request.
package com.bytedance.retrofit2.client;

public interface Client {
    SsCall newSsCall(Request request);

    interface Provider {
        Client get();
    }
}
