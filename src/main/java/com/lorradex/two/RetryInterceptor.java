package com.lorradex.two;

import com.lorradex.http.Interceptor;

/** The hook that retries a failed call, put first on the ad network client. */
public class RetryInterceptor implements Interceptor {
}
