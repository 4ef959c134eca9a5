package com.lorradex.net;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One POST to the SDK's servers, sent synchronously over OkHttp. */
public class Registration {
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String contentType;
    public byte[] body;

    public Registration(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    /** The reply, or null when the server could not be reached. */
    public AdResponse execute() {
        try {
            Request.Builder b = new Request.Builder().url(url)
                    .post(RequestBody.create(contentType == null ? null : MediaType.parse(contentType),
                            body == null ? new byte[0] : body));
            for (Map.Entry<String, String> h : headers.entrySet()) {
                b.header(h.getKey(), h.getValue());
            }
            try (Response r = CLIENT.newCall(b.build()).execute()) {
                Map<String, String> replyHeaders = new LinkedHashMap<>();
                for (String name : r.headers().names()) {
                    replyHeaders.put(name, r.header(name));
                }
                String text = r.body() == null ? "" : r.body().string();
                return new AdResponse(r.code(), r.message(), text, r.isSuccessful() ? null : text, replyHeaders);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
