package com.lorradex.adcache;

import com.lorradex.http.Interceptor;

/** The ad network client's own hook, put after the retry hook and before the caller's. */
public class DefaultInterceptor implements Interceptor {
}
