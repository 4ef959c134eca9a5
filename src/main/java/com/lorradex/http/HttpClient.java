/*
 * Holds HTTP client settings: timeouts with their units, proxy, interceptors, hostnames and
 * protocols. A mutable Builder collects values through chained setters. build() hands the Builder
 * to a ClientFactory, which makes either an alternative or a default client. The
 * HttpClient(Builder) constructor copies the builder's fields. newBuilder() goes the other way,
 * seeding a Builder from an existing client so a variant can be built. At this level, call
 * creation and dispatching return null.
 */
package com.lorradex.http;

import android.os.Bundle;

import com.lorradex.annotation.Keep;
import com.lorradex.factory.ClientFactory;
import com.lorradex.network.ProxyConfig;
import com.lorradex.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * http客户端
 */
@Keep(ids = {0, 1, 1089, 113})
public class HttpClient extends BaseOptions implements Cloneable{

    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;

    public TimeUnit connectTimeoutUnit;
    public TimeUnit readTimeoutUnit;
    public TimeUnit writeTimeoutUnit;

    public ProxyConfig proxyConfig;
    public List<Interceptor> interceptors;

    public Set<java.lang.String> hostnames;
    public List<Protocol> protocols;

    public static final List<Protocol> DEFAULT_PROTOCOLS = CollectionUtil.immutableList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1});

    // Each timeout defaults to 10000 ms. Every field is public, so values can be assigned directly
    // as well as through the chained setters.
    @Keep(ids = {0, 1, 1089, 89})
    public static final class Builder {
        // 请求超时
        public long connectTimeout = 10000L;
        // 读取超时
        public long readTimeout = 10000L;
        // 写入超时
        public long writeTimeout = 10000L;
        // 请求超时单位
        public TimeUnit connectTimeoutUnit = TimeUnit.MILLISECONDS;
        // 读取超时单位
        public TimeUnit readTimeoutUnit = TimeUnit.MILLISECONDS;
        // 写入超时单位
        public TimeUnit writeTimeoutUnit = TimeUnit.MILLISECONDS;
        // 代理设置
        public ProxyConfig proxyConfig;

        // 拦截器列表
        public final List<Interceptor> interceptors = new ArrayList<>();

        public Set<java.lang.String> hostnames;

        public List<Protocol> protocols;

        public Bundle extras;

        // Keys whose values are kept out of logs and reports (null: none).
        public Set<java.lang.String> sensitiveKeys;

        // Builds the client; null: the shared ClientFactory.
        public ClientFactory factory;

        public Builder() {
        }

        // Unlike Builder(), which leaves protocols null, this starts with DEFAULT_PROTOCOLS:
        // HTTP/2, then HTTP/1.1.
        public Builder(java.lang.String x) {
            protocols = DEFAULT_PROTOCOLS;
        }

        // Copies timeouts, their units, protocols and hostnames from cfg. The protocol list and
        // hostname set are the same objects cfg holds. Interceptors start empty, and proxy,
        // extras, sensitive keys and factory start null.
        public Builder(HttpClient cfg) {
            this.connectTimeout = cfg.connectTimeout;
            this.connectTimeoutUnit = cfg.connectTimeoutUnit;
            this.readTimeout = cfg.readTimeout;
            this.readTimeoutUnit = cfg.readTimeoutUnit;
            this.writeTimeout = cfg.writeTimeout;
            this.writeTimeoutUnit = cfg.writeTimeoutUnit;
            this.protocols = cfg.protocols;
            this.hostnames = cfg.hostnames;
        }

        // Time and unit are stored as a pair. For example, (5, SECONDS) replaces the 10000
        // MILLISECONDS default.
        public Builder setConnectTimeout(long time, TimeUnit unit) {
            this.connectTimeout = time;
            this.connectTimeoutUnit = unit;
            return this;
        }

        public Builder setReadTimeout(long time, TimeUnit unit) {
            this.readTimeout = time;
            this.readTimeoutUnit = unit;
            return this;
        }

        public Builder setWriteTimeout(long time, TimeUnit unit) {
            this.writeTimeout = time;
            this.writeTimeoutUnit = unit;
            return this;
        }

        public Builder setProxyConfig(ProxyConfig proxyConfig) {
            this.proxyConfig = proxyConfig;
            return this;
        }

        // Appends in call order and keeps duplicates. The list is the one later handed to
        // HttpClient.
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setHostnames(Set<java.lang.String> hostnames) {
            this.hostnames = hostnames;
            return this;
        }

        // Works on a copy, so removing SPDY_3 leaves the caller's list unchanged. The list must
        // contain HTTP/1.1 and must not contain HTTP/1.0 or null, or IllegalArgumentException is
        // thrown. For example, [HTTP_2, SPDY_3, HTTP_1_1] is stored as an unmodifiable [HTTP_2,
        // HTTP_1_1], while [HTTP_2] is rejected.
        public Builder setProtocols(List<Protocol> protocols) {
            protocols = new ArrayList(protocols);
            if (!protocols.contains(Protocol.HTTP_1_1)) {
                throw new IllegalArgumentException("protocols doesn't contain http/1.1: " + protocols);
            }
            if (protocols.contains(Protocol.HTTP_1_0)) {
                throw new IllegalArgumentException("protocols must not contain http/1.0: " + protocols);
            }
            if (protocols.contains(null)) {
                throw new IllegalArgumentException("protocols must not contain null");
            }
            protocols.remove(Protocol.SPDY_3);
            this.protocols = Collections.unmodifiableList(protocols);;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setSensitiveKeys(Set<java.lang.String> sensitiveKeys) {
            this.sensitiveKeys = sensitiveKeys;
            return this;
        }

        public Builder setFactory(ClientFactory factory) {
            this.factory = factory;
            return this;
        }

        /**
         * Returns a new HttpClient with the configuration of this builder.
         */
        public HttpClient build() {
            HttpClient httpClient;
            // The do/while(false) exists only so break can skip the default path once an
            // alternative client has been made.
            do {
                // A factory set on this builder takes precedence over the shared ClientFactory
                // instance.
                ClientFactory factory = this.factory != null ? this.factory : ClientFactory.getInstance();
                if (factory.isAlternativeEnabled()) {
                    httpClient = ClientFactory.createAlternative(this);
                    break;
                }
                httpClient = ClientFactory.createDefault(this);
            } while (false);
            return httpClient;
        }
    }

    // Uses a plain Builder, so protocols stays null and every timeout is 10000 ms.
    public HttpClient() {
        this(new Builder());
    }

    // The interceptor list is assigned, not copied, so interceptors added to the builder
    // afterwards also appear here. Extras, sensitive keys and factory are not stored on the
    // client.
    public HttpClient(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.connectTimeoutUnit = builder.connectTimeoutUnit;
        this.readTimeoutUnit = builder.readTimeoutUnit;
        this.writeTimeoutUnit = builder.writeTimeoutUnit;
        this.interceptors = builder.interceptors;
        this.protocols = builder.protocols;
        this.hostnames = builder.hostnames;
        this.proxyConfig = builder.proxyConfig;
    }

    /**
     * 分发http调用
     *
     * @return  http分发器
     */
    public Dispatcher getDispatcher() {
        return null;
    }

    /**
     * 新建http引用
     *
     * @param   request   请求
     * @return  http引用
     */
    public Call newCall(Request request) {
        return null;
    }

    /** Whether a failed connection is tried again: when a retry hook is among the interceptors. */
    public boolean retryOnConnectionFailure() {
        // Returns true at the first RetryInterceptor found, and false for an empty list. A
        // Builder's interceptor list is final and created with it, so it is non-null here.
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof com.lorradex.two.RetryInterceptor) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新建配置生成器
     *
     * @return  配置生成器
     */
    public Builder newBuilder() {
        // Goes through Builder(HttpClient), so proxy and interceptors must be set again before
        // build().
        return new Builder(this);
    }

}
