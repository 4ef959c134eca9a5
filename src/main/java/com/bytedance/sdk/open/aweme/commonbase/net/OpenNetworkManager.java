package com.bytedance.sdk.open.aweme.commonbase.net;

import android.content.Context;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenException;
import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenInterceptor;
import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;
import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Sends the open SDK's requests: through the interceptors (tickets), then through the host's
 * OpenNetworkService, or OkHttp when the host gives none. Open-platform hosts go to the address
 * that DouYinSdkContext's setting names.
 */
public class OpenNetworkManager {
    private static final String TAG = "OpenNetworkManager";
    private static final List<OpenInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static volatile OkHttpClient client;

    private final Context context;

    private OpenNetworkManager(Context context) {
        this.context = context;
    }

    public static OpenNetworkManager with(Context context) {
        return new OpenNetworkManager(context);
    }

    public static void addInterceptor(OpenInterceptor interceptor) {
        if (interceptor != null && !INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public Context getContext() {
        return context;
    }

    public OpenHostResponse execute(OpenHostRequest request) {
        try {
            return new RealChain(0, request).proceed(request);
        } catch (OpenException e) {
            return new OpenHostResponse(e.getErrorCode(), e.getMessage(), request.url, OpenNetHeaders.empty, null, e);
        } catch (Throwable t) {
            return new OpenHostResponse(-1, t.getClass().getName() + ": " + t.getMessage(), request.url, OpenNetHeaders.empty, null, t);
        }
    }

    public OpenHostResponse postUrlEncode(String url, Map<String, String> headers, Map<String, String> params, boolean addCommonParams) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        final byte[] bytes = form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        OpenRequestBody body = new OpenRequestBody() {
            @Override
            public String contentType() {
                return "application/x-www-form-urlencoded";
            }

            @Override
            public long length() {
                return bytes.length;
            }

            @Override
            public void writeTo(java.io.OutputStream out) throws IOException {
                out.write(bytes);
            }
        };
        OpenHostRequest.Builder builder = new OpenHostRequest.Builder(url).post(body).addHostCommonParams(addCommonParams);
        if (headers != null) builder.setHeaders(headers);
        return execute(builder.build());
    }

    public OpenHostResponse postJson(String url, JSONObject json, Map<String, String> headers) {
        OpenHostRequest.Builder builder = new OpenHostRequest.Builder(url).post(new JsonRequestBody(json));
        if (headers != null) builder.setHeaders(headers);
        return execute(builder.build());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The request as it goes out: the host's common parameters added, the host set by the setting. */
    static OpenHostRequest prepare(OpenHostRequest request) {
        String url = DouYinSdkContext.inst().resolveUrl(request.url);
        if (request.addHostCommonParams()) {
            OpenOptionService option = OpenServiceManager.getInst().getService(OpenOptionService.class);
            Map<String, String> common = option == null ? null : option.getCommonParams();
            if (common != null && !common.isEmpty()) {
                Uri.Builder b = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> e : common.entrySet()) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
                url = b.build().toString();
            }
        }
        return new OpenHostRequest.Builder(request).url(url).build();
    }

    private static OpenHostResponse send(OpenHostRequest request) {
        OpenHostRequest real = prepare(request);
        LogUtils.d(TAG, "send " + real);
        OpenNetworkService host = OpenServiceManager.getInst().getService(OpenNetworkService.class);
        if (host != null) {
            return host.newCall(real).execute();
        }
        return sendOkHttp(real);
    }

    private static OpenHostResponse sendOkHttp(final OpenHostRequest request) {
        if (client == null) {
            synchronized (OpenNetworkManager.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder().build();
                }
            }
        }
        try {
            Request.Builder rb = new Request.Builder().url(request.url);
            for (OpenNetHeaders.Header h : request.headers.getHeaderList()) {
                rb.addHeader(h.name, h.value);
            }
            RequestBody body = null;
            final OpenRequestBody ob = request.requestBody;
            if (ob != null) {
                body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse(ob.contentType());
                    }

                    @Override
                    public long contentLength() {
                        return ob.length();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        ob.writeTo(sink.outputStream());
                    }
                };
            } else if ("POST".equals(request.method) || "PUT".equals(request.method)) {
                body = RequestBody.create(null, new byte[0]);
            }
            rb.method(request.method, body);
            OkHttpClient c = client.newBuilder()
                    .connectTimeout(request.connectTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(request.readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(request.writeTimeOut, TimeUnit.MILLISECONDS)
                    .build();
            Response response = c.newCall(rb.build()).execute();
            OpenNetHeaders.Builder hb = new OpenNetHeaders.Builder();
            for (int i = 0; i < response.headers().size(); i++) {
                hb.addHeader(response.headers().name(i), response.headers().value(i));
            }
            ResponseBody rbody = response.body();
            OpenResponseBody openBody = null;
            if (rbody != null) {
                MediaType type = rbody.contentType();
                byte[] bytes = rbody.bytes();
                openBody = new OpenResponseBody(type == null ? null : type.toString(), bytes.length,
                        new java.io.ByteArrayInputStream(bytes));
            }
            return new OpenHostResponse(response.code(), response.message(), request.url, hb.build(), openBody, null);
        } catch (Exception e) {
            return new OpenHostResponse(-1, e.getClass().getName() + ": " + e.getMessage(), request.url,
                    OpenNetHeaders.empty, null, e);
        }
    }

    private static class RealChain implements OpenInterceptor.Chain {
        private final int index;
        private final OpenHostRequest request;

        RealChain(int index, OpenHostRequest request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public OpenHostRequest request() {
            return request;
        }

        @Override
        public OpenHostResponse proceed(OpenHostRequest request) {
            if (index < INTERCEPTORS.size()) {
                return INTERCEPTORS.get(index).intercept(new RealChain(index + 1, request));
            }
            return send(request);
        }
    }
}
