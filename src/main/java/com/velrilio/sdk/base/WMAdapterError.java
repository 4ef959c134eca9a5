package com.velrilio.sdk.base;

import com.velrilio.sdk.WindMillError;

/**
 * An error an adapter reports for its network: code, the network's own code and message.
 */
public class WMAdapterError implements WindMillError {
    private final int errorCode;
    private final String extraErrorCode;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this(errorCode, null, message);
    }

    public WMAdapterError(int errorCode, String extraErrorCode, String message) {
        this.errorCode = errorCode;
        this.extraErrorCode = extraErrorCode;
        this.message = message;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getExtraErrorCode() {
        return extraErrorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WMAdapterError{errorCode=" + errorCode + ", extraErrorCode=" + extraErrorCode + ", message=" + message + "}";
    }
}
