package com.bytedance.ttgame.tob.common.host.base.api.glide;

import com.bytedance.ttgame.tob.common.host.base.impl.glide.ImageLoaderService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registry entry binding IImageLoaderService to ImageLoaderService.
 */
public class IImageLoaderService__ServiceConfig implements IServiceConfig {
    @Override
    public Object newInstance() {
        return new ImageLoaderService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.glide.IImageLoaderService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.glide.ImageLoaderService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
