/*
 * Ties the IMonitorService API to its MonitorService implementation for the service framework,
 * giving both as fully qualified class-name strings. The service is reported as not
 * lifecycle-bound, and newInstance hands off to newInstance_2, which builds the implementation.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IMonitorService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public String getApiName() {
        // This string must stay identical to the IMonitorService interface's qualified name, so
        // renaming or moving that interface means updating it by hand.
        return "com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService";
    }

    @Override
    public String getImplName() {
        // This string must match the imported MonitorService class; the compiler does not check
        // it.
        return "com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService";
    }

    @Override
    public Object newInstance() {
        // A non-null result means a patch handled this call, and its value is returned in place of
        // the normal path.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dafc369330e682f5745e22b7a93be2e0");
        if (proxy != null) {
            return proxy.result;
        }
        return newInstance_2();
    }

    public IMonitorService newInstance_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dafc369330e682f5745e22b7a93be2e0");
        if (proxy != null) {
            return (IMonitorService) proxy.result;
        }
        // Each call builds a new MonitorService; nothing here caches it.
        return new MonitorService();
    }
}
