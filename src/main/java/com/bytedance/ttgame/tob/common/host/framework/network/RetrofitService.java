/*
 * Caches one TTRetrofit client per base URL string and forwards interceptor registration to the
 * network layer. getRetrofit returns the cached client or builds and stores one.
 * getRetrofitAllowUpdate can force a rebuild, and clearRetrofitCache empties the map so later
 * calls build new clients.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.callback.IFactory;
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class RetrofitService implements IRetrofitService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keyed by the exact URL string, so URLs that differ only by a trailing slash get separate
     * clients; a plain HashMap with no locking.
     */
    private final Map<String, IRetrofit> mRetrofitMap = new HashMap<>();

    @Override
    public IRetrofit getRetrofit(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false,
                "6b41db0f1676d948a916c3d71b657d93");
        if (result != null) {
            return (IRetrofit) result.result;
        }
        IRetrofit retrofit = mRetrofitMap.get(url);
        if (retrofit == null) {
            retrofit = new TTRetrofit(url);
            mRetrofitMap.put(url, retrofit);
        }
        return retrofit;
    }

    @Override
    public IRetrofit getRetrofitAllowUpdate(String url, Boolean allowUpdate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, allowUpdate}, this, changeQuickRedirect, false,
                "af73f27368035e2c2e95cf65c67c40e4");
        if (result != null) {
            return (IRetrofit) result.result;
        }
        IRetrofit retrofit = mRetrofitMap.get(url);
        // allowUpdate is unboxed here, so a null argument throws NullPointerException. True always
        // replaces the cached client, while callers holding the old one keep using it.
        if (allowUpdate || retrofit == null) {
            retrofit = new TTRetrofit(url);
            mRetrofitMap.put(url, retrofit);
        }
        return retrofit;
    }

    @Override
    public void addInterceptor(IFactory<? extends Interceptor> factory) {
        if (PatchProxy.proxy(new Object[]{factory}, this, changeQuickRedirect, false,
                "4406f46179b404cddfb9689e62a831f2") != null) {
            return;
        }
        // The factory runs once, right away, and that single interceptor is added through
        // RetrofitUtils.
        RetrofitUtils.addInterceptor(factory.create());
    }

    @Override
    public void addInterceptorNotTTNetGlobal(IFactory<? extends Interceptor> factory, boolean ignoreSslError) {
        // The boolean is boxed as a Byte, 1 or 0, to fit the patch argument array.
        if (PatchProxy.proxy(new Object[]{factory, new Byte(ignoreSslError ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "3f795c6205a7944bdc8bb05f026bb240") != null) {
            return;
        }
        // Passes the factory itself, not an instance, to TTRetrofitFactory along with the SSL
        // flag.
        TTRetrofitFactory.addInterceptorFactory(factory, ignoreSslError);
    }

    @Override
    public void clearRetrofitCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6c725665551d2ab777b89ea82303dee9")
                != null) {
            return;
        }
        mRetrofitMap.clear();
    }
}
