/*
 * Builds configured Retrofit instances from static, process-wide settings: a package name and
 * version set by init, and two lists of interceptor factories registered through
 * addInterceptorFactory. Each build wires in the shared Gson converter, the LiveData call adapter,
 * the HTTP executor and a client provider, then adds interceptors in a fixed order. These settings
 * are read at build time, so init and all registrations must happen before
 * createCompatibleRetrofit is called, or the new instance misses them.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.CommonParamsInterceptor;
import jaldalix.common.host.GsonConverterFactory;
import jaldalix.common.host.RetrofitHttpExecutor;

import java.util.ArrayList;
import java.util.List;

public final class TTRetrofitFactory {
    private static final String TAG = "TTRetrofitFactory";
    private static String appVersion;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String packageName;
    /**
     * Holds factories registered with z false; their interceptors run after the built-in ones.
     */
    private static final List<IFactory<? extends Interceptor>> sInterceptorFactories = new ArrayList();
    private static final Gson sGson = new GsonBuilder().create();
    /**
     * Holds factories registered with z true; their interceptors are added first.
     */
    private static final List<IFactory<? extends Interceptor>> sPreInterceptorFactories = new ArrayList();

    public static void init(String pkgName, String version) {
        packageName = pkgName;
        appVersion = version;
    }

    public static Retrofit createCompatibleRetrofit(String endpoint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{endpoint}, null, changeQuickRedirect, true, "7dcbe6a7b4298217961cd3a446e7562e");
        if (proxy != null) {
            return (Retrofit) proxy.result;
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create(sGson)).addCallAdapterFactory(TTLiveDataAdapterFactory.create());
        builder.httpExecutor(new RetrofitHttpExecutor()).setEndpoint(endpoint);
        // Interceptors are added in this order: pre factories, then CommonParamsInterceptor and
        // UserAgentInterceptor, then the remaining factories. Each factory's create is called once
        // for every build.
        List<IFactory<? extends Interceptor>> list = sPreInterceptorFactories;
        ALogger.i(TAG, "sPreInterceptorFactories size = " + list.size() + " , sInterceptorFactories size = " + sInterceptorFactories.size());
        for (IFactory<? extends Interceptor> factory : list) {
            builder.addInterceptor(factory.create());
        }
        // If init has not been called, packageName and appVersion are null here, and string
        // concatenation in UserAgentInterceptor writes the text null into the header.
        builder.addInterceptor(new CommonParamsInterceptor()).addInterceptor(new UserAgentInterceptor(packageName, appVersion));
        for (IFactory<? extends Interceptor> factory : sInterceptorFactories) {
            builder.addInterceptor(factory.create());
        }
        // The provider returns a new SsRetrofitClient each time it is asked for a Client.
        builder.client(new Client.Provider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.bytedance.retrofit2.client.Client.Provider
            public Client get() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "28bad291a4760da711bf0aa94013da0a");
                return proxy != null ? (Client) proxy.result : new SsRetrofitClient();
            }
        });
        return builder.build();
    }

    /**
     * Registration only appends. Nothing here removes an entry, and duplicates are kept, so a
     * factory added twice yields two interceptors in every later build.
     */
    public static void addInterceptorFactory(IFactory<? extends Interceptor> iFactory, boolean z) {
        if (PatchProxy.proxy(new Object[]{iFactory, new Byte(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, "9afbb036f62cd384b9a34e319a4e7568") == null) {
            if (z) {
                sPreInterceptorFactories.add(iFactory);
            } else {
                sInterceptorFactories.add(iFactory);
            }
        }
    }
}
