package com.lorradex.ripple;

/** The outcome of one load: 0 or an error code, with a message. */
public class PerformanceEvent {
    public int code;
    public String message;
    public final long time = System.currentTimeMillis();

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
