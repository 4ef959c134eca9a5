package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

/**
 * 性能监控
 */
interface PerformanceDelegate {

    /**
     * 初始化性能监控
     */
    fun initPerformanceMonitor(context: Context)
}
