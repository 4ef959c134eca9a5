package com.velrilio.sdk.common.registry;

import com.velrilio.sdk.release.ServiceProvider;

/**
 * 服务注册中心
 * 提供对注册服务的统一访问入口
 */
public final class Hub {

    /**
     * 获取服务注册中心实例
     *
     * @return IHub 实例
     */
    public static IHub getService() {
        // Every call returns the holder's instance, so callers share one registry.
        return ServiceProvider.ServiceHolder.getInstance();
    }
}
