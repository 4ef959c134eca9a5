package com.lorradex.request;

/** Sets how long a session may stay open from now. */
public class TimeoutRequest {
    public final long timeoutMs;

    public TimeoutRequest(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
