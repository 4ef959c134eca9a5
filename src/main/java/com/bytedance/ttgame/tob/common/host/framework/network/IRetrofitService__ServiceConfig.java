/*
 * Describes the IRetrofitService binding for a service registry: the interface and implementation
 * names as strings, plus a factory method.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IRetrofitService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getApiName() {
        // These are plain strings, so renaming either class requires updating them here by hand.
        return "com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public IRetrofitService newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "1cd7488f154658f750b97365d44a31ab");
        if (result != null) {
            return (IRetrofitService) result.result;
        }
        // Each call returns a fresh RetrofitService with its own empty client cache.
        return new RetrofitService();
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.framework.network.RetrofitService";
    }
}
