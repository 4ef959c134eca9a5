/*
 * Host hook that initializes SalvageLog with an Android Context.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface SalvageLogDelegate {

    /**
     * 初始化 SalvageLog
     */
    fun initSalvageLog(context: Context)
}
