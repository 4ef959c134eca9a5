/*
 * Registers IPluginContext with the service framework. Creation runs from newInstance through
 * newInstance_2 and then calls PluginContextFactory.createPluginContext() rather than a
 * constructor, so the factory decides the concrete object. getImplName reports BaseChannel, and
 * isLifecycle reports false. Each creation step first lets an installed Robust patch supply the
 * object.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.PluginContextFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IPluginContext__ServiceConfig implements IServiceConfig {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "be9debd26be0cdb229f21f059c4fa630");
        if (result != null) {
            return result.result;
        }
        return newInstance_2();
    }

    public IPluginContext newInstance_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "be9debd26be0cdb229f21f059c4fa630");
        if (result != null) {
            return (IPluginContext) result.result;
        }
        // A new factory is created on every call, so each newInstance call asks it for a fresh
        // plugin context.
        return new PluginContextFactory().createPluginContext();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext";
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
