package com.bytedance.sdk.open.aweme.core.net;

/** Answer of an OpenHostRequest; code -1 with a throwable when it never reached the server. */
public class OpenHostResponse {
    public final int code;
    public final String message;
    public final String url;
    public final OpenNetHeaders headers;
    public final OpenResponseBody body;
    public final Throwable throwable;

    public OpenHostResponse(int code, String message, String url, OpenNetHeaders headers,
                            OpenResponseBody body, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers == null ? OpenNetHeaders.empty : headers;
        this.body = body;
        this.throwable = throwable;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public OpenNetHeaders getHeaders() {
        return headers;
    }

    public OpenResponseBody getBody() {
        return body;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "OpenHostResponse{code=" + code + ", message='" + message + "', url='" + url + "'}";
    }
}
