/*
 * Host logger hook: initialize with a Context, then fetch a writer that may be null.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface ALoggerDelegate {

    /**
     * 初始化 aLogger 日志
     */
    fun initALogger(context: Context)

    /**
     * 获取 loggerWriter
     */
    fun getLoggerWriter(): LoggerWriter?
}
