// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over
// OkHttp 3: an API interface becomes a proxy whose methods build requests from their annotations,
// pass them through the interceptors to the client and convert the answers.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.OkHttpSsClient;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.DELETE;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HEAD;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.OPTIONS;
import com.bytedance.retrofit2.http.PATCH;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PUT;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Retrofit {
    private static final List<Interceptor> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final String endpoint;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final List<Interceptor> interceptors;
    private final Executor httpExecutor;
    private final Client.Provider clientProvider;

    private Retrofit(Builder b) {
        endpoint = b.endpoint;
        converterFactories = Collections.unmodifiableList(new ArrayList<>(b.converterFactories));
        callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(b.callAdapterFactories));
        interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
        httpExecutor = b.httpExecutor != null ? b.httpExecutor : DEFAULT_EXECUTOR;
        clientProvider = b.clientProvider != null ? b.clientProvider : new Client.Provider() {
            @Override
            public Client get() {
                return new OkHttpSsClient();
            }
        };
    }

    /** Interceptors every Retrofit runs after its own (the network layer's global ones). */
    public static void addGlobalInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            GLOBAL_INTERCEPTORS.add(interceptor);
        }
    }

    public String endpoint() {
        return endpoint;
    }

    public Executor httpExecutor() {
        return httpExecutor;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return adapt(method, args == null ? new Object[0] : args);
            }
        });
    }

    private Object adapt(Method method, Object[] args) throws Exception {
        Type returnType = method.getGenericReturnType();
        Annotation[] annotations = method.getAnnotations();
        CallAdapter<?> adapter = null;
        for (CallAdapter.Factory f : callAdapterFactories) {
            adapter = f.get(returnType, annotations, this);
            if (adapter != null) {
                break;
            }
        }
        Type responseType;
        if (adapter != null) {
            responseType = adapter.responseType();
        } else if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == Call.class) {
            responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        } else {
            throw new IllegalArgumentException("no call adapter for " + returnType + " of " + method);
        }
        Request request = buildRequest(method, args);
        OkCall<Object> call = new OkCall<>(request, responseConverter(responseType, annotations));
        return adapter != null ? adapter.adapt(call) : call;
    }

    Request buildRequest(Method method, Object[] args) throws Exception {
        String httpMethod;
        String path;
        if (method.getAnnotation(GET.class) != null) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.getAnnotation(POST.class) != null) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else if (method.getAnnotation(DELETE.class) != null) {
            httpMethod = "DELETE";
            path = method.getAnnotation(DELETE.class).value();
        } else if (method.getAnnotation(PUT.class) != null) {
            httpMethod = "PUT";
            path = method.getAnnotation(PUT.class).value();
        } else if (method.getAnnotation(PATCH.class) != null) {
            httpMethod = "PATCH";
            path = method.getAnnotation(PATCH.class).value();
        } else if (method.getAnnotation(HEAD.class) != null) {
            httpMethod = "HEAD";
            path = method.getAnnotation(HEAD.class).value();
        } else if (method.getAnnotation(OPTIONS.class) != null) {
            httpMethod = "OPTIONS";
            path = method.getAnnotation(OPTIONS.class).value();
        } else if (method.getAnnotation(HTTP.class) != null) {
            httpMethod = method.getAnnotation(HTTP.class).method();
            path = method.getAnnotation(HTTP.class).path();
        } else {
            throw new IllegalArgumentException("no HTTP method on " + method);
        }
        String url = null;
        StringBuilder query = new StringBuilder();
        StringBuilder form = new StringBuilder();
        List<Header> headers = new ArrayList<>();
        TypedOutput body = null;
        Object extraInfo = null;
        Annotation[][] pa = method.getParameterAnnotations();
        Type[] pt = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation a : pa[i]) {
                if (a instanceof Url) {
                    url = arg == null ? null : String.valueOf(arg);
                    if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                        path = url; // a relative @Url goes against the endpoint
                        url = null;
                    }
                } else if (a instanceof QueryMap && arg != null) {
                    appendPairs(query, (Map<?, ?>) arg);
                } else if (a instanceof Query && arg != null) {
                    appendPair(query, ((Query) a).value(), arg);
                } else if (a instanceof FieldMap && arg != null) {
                    appendPairs(form, (Map<?, ?>) arg);
                } else if (a instanceof HeaderList && arg != null) {
                    for (Object h : (List<?>) arg) {
                        headers.add((Header) h);
                    }
                } else if (a instanceof com.bytedance.retrofit2.http.Header && arg != null) {
                    headers.add(new Header(((com.bytedance.retrofit2.http.Header) a).value(), String.valueOf(arg)));
                } else if (a instanceof ExtraInfo) {
                    extraInfo = arg;
                } else if (a instanceof Body && arg != null) {
                    body = requestBody(arg, pt[i], pa[i]);
                }
            }
        }
        if (url == null) {
            String base = endpoint == null ? "" : endpoint;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                url = path;
            } else if (base.endsWith("/") && path.startsWith("/")) {
                url = base + path.substring(1);
            } else if (!base.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
                url = base + "/" + path;
            } else {
                url = base + path;
            }
        }
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        if (method.getAnnotation(FormUrlEncoded.class) != null || form.length() > 0) {
            body = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Request.Builder().url(url).method(httpMethod, body).headers(headers).extraInfo(extraInfo).build();
    }

    private static void appendPairs(StringBuilder sb, Map<?, ?> map) throws Exception {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                appendPair(sb, String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    private static void appendPair(StringBuilder sb, String name, Object value) throws Exception {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }

    @SuppressWarnings("unchecked")
    private TypedOutput requestBody(Object arg, Type type, Annotation[] annotations) throws Exception {
        if (arg instanceof TypedOutput) {
            return (TypedOutput) arg;
        }
        for (Converter.Factory f : converterFactories) {
            Converter<Object, TypedOutput> c = (Converter<Object, TypedOutput>) f.requestBodyConverter(type, annotations, this);
            if (c != null) {
                return c.convert(arg);
            }
        }
        return new TypedByteArray("text/plain; charset=UTF-8", String.valueOf(arg).getBytes(StandardCharsets.UTF_8));
    }

    private Converter<TypedInput, ?> responseConverter(Type type, Annotation[] annotations) {
        if (type == TypedInput.class) {
            return new Converter<TypedInput, Object>() {
                @Override
                public Object convert(TypedInput value) {
                    return value;
                }
            };
        }
        if (type == String.class) {
            return new Converter<TypedInput, Object>() {
                @Override
                public Object convert(TypedInput value) throws IOException {
                    return new String(readAll(value), StandardCharsets.UTF_8);
                }
            };
        }
        for (Converter.Factory f : converterFactories) {
            Converter<TypedInput, ?> c = f.responseBodyConverter(type, annotations, this);
            if (c != null) {
                return c;
            }
        }
        throw new IllegalArgumentException("no converter for " + type);
    }

    static byte[] readAll(TypedInput input) throws IOException {
        if (input == null) {
            return new byte[0];
        }
        try (InputStream in = input.in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    final class OkCall<T> implements Call<T> {
        private final Request request;
        private final Converter<TypedInput, ?> converter;
        private volatile boolean canceled;
        private volatile com.bytedance.retrofit2.client.SsCall current;

        OkCall(Request request, Converter<TypedInput, ?> converter) {
            this.request = request;
            this.converter = converter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public SsResponse<T> execute() throws Exception {
            if (canceled) {
                throw new IOException("Canceled");
            }
            final List<Interceptor> chainList = new ArrayList<>(interceptors);
            chainList.addAll(GLOBAL_INTERCEPTORS);
            try {
                return (SsResponse<T>) new RealChain(chainList, 0, request).proceed(request);
            } catch (WrappedException e) {
                throw e.cause;
            }
        }

        SsResponse<T> send(Request r) throws Exception {
            current = clientProvider.get().newSsCall(r);
            if (canceled) {
                current.cancel();
                throw new IOException("Canceled");
            }
            Response raw = current.execute();
            if (raw.getStatus() >= 200 && raw.getStatus() < 300) {
                @SuppressWarnings("unchecked")
                T body = (T) converter.convert(raw.getBody());
                return SsResponse.success(body, raw);
            }
            return SsResponse.error(raw.getBody(), raw);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            httpExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    SsResponse<T> response;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        callback.onFailure(OkCall.this, t);
                        return;
                    }
                    callback.onResponse(OkCall.this, response);
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            com.bytedance.retrofit2.client.SsCall c = current;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new OkCall<>(request, converter);
        }

        final class RealChain implements Interceptor.Chain {
            private final List<Interceptor> list;
            private final int index;
            private final Request request;

            RealChain(List<Interceptor> list, int index, Request request) {
                this.list = list;
                this.index = index;
                this.request = request;
            }

            @Override
            public Request request() {
                return request;
            }

            @Override
            public SsResponse proceed(Request next) {
                try {
                    if (index >= list.size()) {
                        return send(next);
                    }
                    return list.get(index).intercept(new RealChain(list, index + 1, next));
                } catch (WrappedException e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WrappedException(e);
                }
            }
        }
    }

    static final class WrappedException extends RuntimeException {
        final Exception cause;

        WrappedException(Exception cause) {
            super(cause);
            this.cause = cause;
        }
    }

    public static final class Builder {
        private String endpoint;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Executor httpExecutor;
        private Client.Provider clientProvider;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        public Builder client(Client.Provider provider) {
            this.clientProvider = provider;
            return this;
        }

        public Retrofit build() {
            return new Retrofit(this);
        }
    }
}
