/*
 * Tells the service framework that AwemeDelegateApi is implemented by TobAwemeDelegateImpl, giving
 * both fully qualified names and creating a new instance on each newInstance call. Unlike the
 * ticket service binding, isLifecycle returns false here.
 */
package com.bytedance.ttgame.tob.optional.aweme.delegate.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.delegate.impl.TobAwemeDelegateImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AwemeDelegateApi__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public AwemeDelegateApi newInstance() {
        // When PatchProxy returns a non-null result, it is cast and returned instead of a new
        // TobAwemeDelegateImpl.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b39f0af3c2f33c4e2fa189a21d43c069");
        if (result != null) {
            return (AwemeDelegateApi) result.result;
        }
        return new TobAwemeDelegateImpl();
    };
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi";
    }
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.delegate.impl.TobAwemeDelegateImpl";
    }
    @Override
    public boolean isLifecycle() {
        return false;
    }
}
