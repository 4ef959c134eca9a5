package com.lorradex.rpc;

/** Sees an image request's address before it is fetched, and may give another. */
public interface RequestInterceptor {
    String intercept(String uri);
}
