package com.bytedance.ttgame.tob.optional.cloudgame.api.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.cloudgame.impl.CloudGameService;

/**
 * Registry entry binding ICloudGameService to CloudGameService.
 */
public class ICloudGameService__ServiceConfig implements IServiceConfig {
    @Override
    public Object newInstance() {
        return new CloudGameService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.cloudgame.impl.CloudGameService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
