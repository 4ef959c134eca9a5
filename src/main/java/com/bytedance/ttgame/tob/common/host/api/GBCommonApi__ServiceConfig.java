/*
 * Registration record that lets the service framework create GBCommonApi. newInstance defers to
 * newApiInstance, which builds the object through GBCommonApiFactory. The getters report the
 * interface name, an implementation class name and a non-lifecycle flag. Both creation methods
 * first let the PatchProxy hook supply the object; a non-null result is returned in place of a new
 * instance.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.main.GBCommonApiFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GBCommonApi__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GBCommonApi newApiInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxyResult != null) {
            return (GBCommonApi) proxyResult.result;
        }
        return new GBCommonApiFactory().createCommonApi();

    }

    @Override
    public Object newInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxyResult != null) {
            return proxyResult.result;
        }
        return newApiInstance();
    }

    @Override
    public String getApiName() {
        // Fully qualified name of the GBCommonApi interface in this package, kept as a literal
        // string.
        return "com.bytedance.ttgame.tob.common.host.api.GBCommonApi";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
