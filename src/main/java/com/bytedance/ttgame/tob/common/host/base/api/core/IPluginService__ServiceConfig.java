/*
 * Registers IPluginService with the service framework. The two name methods give the interface and
 * PluginService as the implementation, and isLifecycle reports false. Creation runs from
 * newInstance through newInstance_2 to a new PluginService, and at each step an installed Robust
 * patch may supply the object first.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.plugin.PluginService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IPluginService__ServiceConfig implements IServiceConfig {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d5a768df6c509d44e529c8ad843bbe37");
        if (result != null) {
            return result.result;
        }
        // With no patch result, the default construction happens in newInstance_2 after its own
        // patch check.
        return newInstance_2();
    }

    public IPluginService newInstance_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d5a768df6c509d44e529c8ad843bbe37");
        if (result != null) {
            return (IPluginService) result.result;
        }
        return new PluginService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.plugin.PluginService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

}
