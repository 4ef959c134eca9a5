package com.bytedance.sdk.open.aweme.commonbase.net.interceptor;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;

/** Sees each request of OpenNetworkManager before it is sent and may change or resend it. */
public interface OpenInterceptor {
    OpenHostResponse intercept(Chain chain);

    interface Chain {
        OpenHostRequest request();

        OpenHostResponse proceed(OpenHostRequest request);
    }
}
