/*
 * Declares a deprecated lifecycle service for local A/B test plans, offering listener registration
 * and an explicit settings update.
 */
package com.bytedance.ttgame.tob.common.plugin.api.abtest

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

@Deprecated("", level = DeprecationLevel.WARNING)
@SuppressWarnings("kotlin:S1133")
/**
 * 面向本地的AB测试方案获取模块
 */
interface IABTestService : ILifecycleService {
    /**
     * 向AB测试模块注册监听器
     */
    fun registerListener(listener: ABSettingUpdateListener)

    /**
     * 更新AB测试方案
     */
    fun updateSettings()
}
