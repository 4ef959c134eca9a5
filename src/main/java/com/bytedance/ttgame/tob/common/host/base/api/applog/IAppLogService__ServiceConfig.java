/*
 * Registers IAppLogService with the service framework. The two name methods give the interface and
 * implementation class names, and isLifecycle reports false. Creation runs from newInstance
 * through newInstance_2 to a fresh AppLogService, and at each step an installed Robust patch may
 * supply the object instead.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IAppLogService__ServiceConfig implements IServiceConfig {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "be25aabb636f7e64470fd4352504280d");
        if (result != null) {
            return result.result;
        }
        // Without a patch, the object comes from newInstance_2, which runs its own patch check
        // before constructing.
        return newInstance_2();
    }

    public IAppLogService newInstance_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "be25aabb636f7e64470fd4352504280d");
        if (result != null) {
            return (IAppLogService) result.result;
        }
        return new AppLogService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

}
