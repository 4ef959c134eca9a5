/*
 * Tells the service framework how to create the HostService implementation. getApiName and
 * getImplName give the fully qualified interface and implementation class names, isLifecycle
 * reports false, and newInstance builds the object through newHostService.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.impl.TobHostService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HostService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.delegate.api.HostService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.delegate.impl.TobHostService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public Object newInstance() {
        // Unless a patch supplies the object, this delegates to newHostService, so each call
        // constructs a fresh TobHostService.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "25023f4c20f04ff943d87a4cf3b2490b");
        if (result != null) {
            return result.result;
        }
        return newHostService();
    }

    public HostService newHostService() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "25023f4c20f04ff943d87a4cf3b2490b");
        if (result != null) {
            return (HostService) result.result;
        }
        return new TobHostService();
    }
}
