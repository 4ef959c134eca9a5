package com.lorradex.net;

import java.util.Map;

/** A server's reply: code, message, body, and the error detail when it failed. */
public class AdResponse {
    public final int code;
    public final String message;
    public final String body;
    public final String detail;
    public final Map<String, String> headers;

    public AdResponse(int code, String message, String body, String detail, Map<String, String> headers) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.detail = detail;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
