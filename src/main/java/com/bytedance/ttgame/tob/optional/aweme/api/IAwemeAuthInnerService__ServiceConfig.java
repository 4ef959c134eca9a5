/*
 * Registry entry binding IAwemeAuthInnerService to AwemeAuthInnerService. newInstance builds a new
 * object on each call, the getters return the two fully qualified names as strings, and
 * isLifecycle reports false, not true.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeAuthInnerService;

public class IAwemeAuthInnerService__ServiceConfig implements IServiceConfig{
    @Override
    public IAwemeAuthInnerService newInstance() {
        return new AwemeAuthInnerService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.AwemeAuthInnerService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
