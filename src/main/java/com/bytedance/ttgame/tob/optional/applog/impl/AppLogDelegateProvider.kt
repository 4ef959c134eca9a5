/*
 * Supplies the host's AppLogDelegate through ServiceManager, usable directly as a () ->
 * AppLogDelegate.
 */
package com.bytedance.ttgame.tob.optional.applog.impl

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 获取AppLog相关的代理器
 */
object AppLogDelegateProvider : () -> AppLogDelegate {
    /**
     * The !! throws if HostService returns no delegate.
     */
    fun fetchAppLogDelegate(): AppLogDelegate =
        ServiceManager.getService(HostService::class.java).getAppLogDelegate()!!

    override operator fun invoke(): AppLogDelegate = fetchAppLogDelegate()
}
