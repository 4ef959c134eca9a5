// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: a response with its converted body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public final class SsResponse<T> {
    private final Response raw;
    private final T body;
    private final TypedInput errorBody;

    private SsResponse(Response raw, T body, TypedInput errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> SsResponse<T> success(T body, Response raw) {
        return new SsResponse<>(raw, body, null);
    }

    public static <T> SsResponse<T> error(TypedInput body, Response raw) {
        return new SsResponse<>(raw, null, body);
    }

    public Response raw() { return raw; }

    public int code() { return raw.getStatus(); }

    public boolean isSuccessful() { return raw.getStatus() >= 200 && raw.getStatus() < 300; }

    public List<Header> headers() { return raw.getHeaders(); }

    public T body() { return body; }

    public TypedInput errorBody() { return errorBody; }
}
