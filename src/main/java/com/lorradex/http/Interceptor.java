package com.lorradex.http;

/** A hook the http client runs around each call. */
public interface Interceptor {
}
