// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: the raw response of the client.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.Collections;
import java.util.List;

public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final TypedInput body;

    public Response(String url, int status, String reason, List<Header> headers, TypedInput body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers == null ? Collections.<Header>emptyList() : headers;
        this.body = body;
    }

    public String getUrl() { return url; }

    public int getStatus() { return status; }

    public String getReason() { return reason; }

    public List<Header> getHeaders() { return headers; }

    public Header getFirstHeader(String name) {
        for (Header h : headers) {
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) {
                return h;
            }
        }
        return null;
    }

    public TypedInput getBody() { return body; }
}
