// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: the client that hands each request to OkHttp.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class OkHttpSsClient implements Client {
    private static final OkHttpClient SHARED = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final OkHttpClient client;

    public OkHttpSsClient() {
        this(SHARED);
    }

    public OkHttpSsClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public SsCall newSsCall(final Request request) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(request.getUrl());
        for (Header h : request.getHeaders()) {
            b.addHeader(h.getName(), h.getValue());
        }
        RequestBody body = null;
        TypedOutput out = request.getBody();
        if (out != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                out.writeTo(bytes);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            body = RequestBody.create(out.mimeType() == null ? null : MediaType.parse(out.mimeType()), bytes.toByteArray());
        } else if ("POST".equalsIgnoreCase(request.getMethod()) || "PUT".equalsIgnoreCase(request.getMethod())) {
            body = RequestBody.create(null, new byte[0]);
        }
        b.method(request.getMethod() == null ? "GET" : request.getMethod().toUpperCase(), body);
        final okhttp3.Call call = client.newCall(b.build());
        return new SsCall() {
            @Override
            public Response execute() throws IOException {
                try (okhttp3.Response r = call.execute()) {
                    List<Header> headers = new ArrayList<>();
                    for (int i = 0; i < r.headers().size(); i++) {
                        headers.add(new Header(r.headers().name(i), r.headers().value(i)));
                    }
                    ResponseBody rb = r.body();
                    byte[] data = rb == null ? new byte[0] : rb.bytes();
                    String mime = rb == null || rb.contentType() == null ? null : rb.contentType().toString();
                    return new Response(r.request().url().toString(), r.code(), r.message(), headers, new TypedByteArray(mime, data));
                }
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}
