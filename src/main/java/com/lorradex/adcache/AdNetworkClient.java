/*
 * Builds an HttpClient from settings gathered on ClientBuilder. The builder's setters record
 * timeouts in milliseconds (10000 each by default), a retry flag, extra interceptors, a Bundle of
 * extras and sensitive keys, and an optional ClientFactory can be set through its public field.
 * build passes the builder to the private constructor, which copies everything onto an
 * HttpClient.Builder in a fixed order and keeps the resulting client. When retrying is on, the
 * RetryInterceptor instance is also kept in a field.
 */
package com.lorradex.adcache;

import android.os.Bundle;

import com.lorradex.cp.Keep;
import com.lorradex.factory.ClientFactory;
import com.lorradex.factory.DefaultClientFactory;
import com.lorradex.http.HttpClient;
import com.lorradex.http.Interceptor;
import com.lorradex.two.RetryInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 网络客户端封装。
 */
@Keep({0, 1, 1735, 26})
public class AdNetworkClient {

    public RetryInterceptor retryInterceptor;
    public HttpClient client;

    @Keep({0, 1, 1735, 48})
    public static final class ClientBuilder {

        // When true, a RetryInterceptor is created and added ahead of all other interceptors.
        public boolean retryOnFailure = true;
        // Added after the DefaultInterceptor, in the order they were given.
        public final List<Interceptor> interceptors = new ArrayList<>();
        public int connectTimeout = 10_000;
        public int readTimeout = 10_000;
        public int writeTimeout = 10_000;
        public Bundle extras;
        public Set<String> sensitiveKeys;
        public ClientFactory customFactory;

        public ClientBuilder setConnectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = toTimeoutMillis("timeout", timeout, unit);
            return this;
        }

        public ClientBuilder setReadTimeout(long timeout, TimeUnit unit) {
            readTimeout = toTimeoutMillis("timeout", timeout, unit);
            return this;
        }

        public ClientBuilder setWriteTimeout(long timeout, TimeUnit unit) {
            writeTimeout = toTimeoutMillis("timeout", timeout, unit);
            return this;
        }

        public ClientBuilder setRetryOnFailure(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return this;
        }

        public ClientBuilder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public ClientBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public ClientBuilder setSensitiveKeys(Set<String> sensitiveKeys) {
            this.sensitiveKeys = sensitiveKeys;
            return this;
        }

        // Converts to whole milliseconds and rejects values that do not fit an int or that round
        // down to zero. Example: 1 nanosecond gives 0 ms from a positive duration, so it throws
        // "too small"; 25 days is 2,160,000,000 ms, above Integer.MAX_VALUE, so it throws "too
        // large". Zero itself is accepted. Every setter passes "timeout" as the name, so the
        // message does not say which timeout failed.
        private static int toTimeoutMillis(String name, long duration, TimeUnit unit) {
            if (duration < 0L) throw new IllegalArgumentException(name + " < 0");
            if (unit == null) throw new NullPointerException("unit == null");
            long millis = unit.toMillis(duration);
            if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
            if (millis == 0L && duration > 0L) throw new IllegalArgumentException(name + " too small.");
            return (int) millis;
        }

        public AdNetworkClient build() {
            return new AdNetworkClient(this);
        }
    }

    private AdNetworkClient(ClientBuilder config) {
        HttpClient.Builder clientBuilder = new HttpClient.Builder()
                .setConnectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .setWriteTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
                .setReadTimeout(config.readTimeout, TimeUnit.MILLISECONDS);

        // Added first, so it is registered ahead of DefaultInterceptor and the caller's
        // interceptors.
        if (config.retryOnFailure) {
            retryInterceptor = new RetryInterceptor();
            clientBuilder.addInterceptor(retryInterceptor);
        }

        clientBuilder.addInterceptor(new DefaultInterceptor());

        if (config.interceptors != null && config.interceptors.size() > 0) {
            for (Interceptor interceptor : config.interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
        }

        // Extras are set only when present, whereas sensitiveKeys is passed on even when null.
        if (config.extras != null) {
            clientBuilder.setExtras(config.extras);
        }

        clientBuilder.setSensitiveKeys(config.sensitiveKeys);

        // A null customFactory falls back to a new DefaultClientFactory.
        if (config.customFactory == null) {
            clientBuilder.setFactory(new DefaultClientFactory());
        } else {
            clientBuilder.setFactory(config.customFactory);
        }

        client = clientBuilder.build();
    }

    public HttpClient getClient() {
        return client;
    }
}
