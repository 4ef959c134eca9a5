/*
 * Registers ICoreDataService with the service framework. The two name methods report the interface
 * and CoreDataService as the implementation, and isLifecycle reports false. Creation runs from
 * newInstance through newInstance_2 to a new CoreDataService, and at each step an installed Robust
 * patch may return the object instead.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ICoreDataService__ServiceConfig implements IServiceConfig {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "435b72d64d0ce6d9799f3a990ad2250e");
        if (result != null) {
            return result.result;
        }
        // With no patch result, creation continues in newInstance_2, which checks for a patch
        // again before constructing.
        return newInstance_2();
    }

    public ICoreDataService newInstance_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "435b72d64d0ce6d9799f3a990ad2250e");
        if (result != null) {
            return (ICoreDataService) result.result;
        }
        return new CoreDataService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

}
