package com.lorradex.monitor2;

import com.lorradex.upload.SendResult;

import java.util.Map;

/** The outcome of one upload: success, HTTP code, message, whether the server refused it, and the reply's headers. */
public class MonitorResult implements SendResult {
    public final boolean success;
    public final int code;
    public final String message;
    public final boolean serverRejected;
    public final Object extra;
    public final Map<String, String> headers;

    public MonitorResult(boolean success, int code, String message, boolean serverRejected, Object extra) {
        this(success, code, message, serverRejected, extra, null);
    }

    public MonitorResult(boolean success, int code, String message, boolean serverRejected, Object extra,
                         Map<String, String> headers) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.serverRejected = serverRejected;
        this.extra = extra;
        this.headers = headers;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
