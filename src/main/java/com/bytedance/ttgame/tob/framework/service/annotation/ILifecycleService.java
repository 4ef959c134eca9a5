package com.bytedance.ttgame.tob.framework.service.annotation;

import android.content.Context;

/**
 * Implementations are notified in the order they were added to the lifecycle set.
 */
public interface ILifecycleService extends IService {
    /**
     * 生命周期回调
     *
     * @param app 当前 Context
     * @param event 回调时机
     */
    void onLifecycle(Context app, String event);
}
