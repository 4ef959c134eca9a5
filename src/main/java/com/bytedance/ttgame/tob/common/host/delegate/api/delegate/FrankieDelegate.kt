/*
 * Patch hook: init returns a success flag, and patches can be fetched remotely or loaded locally.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface FrankieDelegate {

    /**
     * 初始化 Frankie
     */
    fun init(app: Context, isMainProcess: Boolean): Boolean

    /**
     * 主动拉取远程补丁
     */
    fun fetchRemotePatch()

    /**
     * 加载本地补丁
     */
    fun loadLocalPatch()
}
