/*
 * Abstract contract for a call dispatcher: subclasses must set overall and per-host request limits
 * and list running and queued calls. Here the idle setting does nothing, the executor is null and
 * the request limit reads 64.
 */
package com.lorradex.http;

import com.lorradex.annotation.Keep;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 请求分发器
 */
@Keep(ids = {0, 1, 1089, 5})
public abstract class Dispatcher {

    public void setMaxIdle(int maxIdles) {
    }

    public abstract void setMaxRequests(int maxRequests);

    public abstract void setMaxRequestsPerHost(int maxRequestsPerHost);

    public int getMaxRequests() {
        return 64;
    }

    /**
     * 获取执行器
     * @return  执行器
     */
    public ExecutorService getExecutorService() {
        return null;
    }

    /**
     * 获取运行中引用列表
     * @return  运行中引用列表
     */
    public abstract List<Call> getRunningCalls();

    /**
     * 获取排队中引用列表
     * @return  排队中引用列表
     */
    public abstract List<Call> getQueuedCalls();

}
