/*
 * Crash hook: init with a Context, set tags by key, and report custom errors with an optional
 * Throwable.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface NpthDelegate {

    /**
     * 初始化 Npth
     */
    fun initNpth(context: Context)

    fun addOrReplaceTag(key: String, value: String)

    fun reportCustomError(message: String, type: String, throwable: Throwable?)
}
