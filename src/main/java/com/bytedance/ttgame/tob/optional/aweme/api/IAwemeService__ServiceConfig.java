/*
 * Registry entry binding IAwemeService to AwemeService. newInstance builds a new object on each
 * call, the getters return both fully qualified names as strings, and isLifecycle reports true.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.AwemeService;

public class IAwemeService__ServiceConfig implements IServiceConfig{
    @Override
    public IAwemeService newInstance() {
        return new AwemeService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.AwemeService";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }
}
