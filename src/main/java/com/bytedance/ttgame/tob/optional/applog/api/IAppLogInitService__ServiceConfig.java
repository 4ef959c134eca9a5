/*
 * Registry entry binding IAppLogInitService to AppLogInitService. newInstance builds a new object
 * on each call, the getters return both fully qualified names as strings, and isLifecycle reports
 * true.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService;

public class IAppLogInitService__ServiceConfig implements IServiceConfig{
    @Override
    public IAppLogInitService newInstance() {
        return new AppLogInitService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }
}
