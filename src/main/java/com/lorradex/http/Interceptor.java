package com.lorradex.http;

/** A hook the http client runs around each call. */
public interface Interceptor {
    /** The call an interceptor runs in, with its timeouts in milliseconds. */
    interface Chain {
        int connectTimeout();

        int readTimeout();

        int writeTimeout();
    }
}
