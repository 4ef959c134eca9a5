package com.bytedance.sdk.open.aweme.commonbase.net.interceptor;

/** A request stopped by the SDK itself (no ticket, bad arguments), with its error code. */
public class OpenException extends RuntimeException {
    private final int errorCode;

    public OpenException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
