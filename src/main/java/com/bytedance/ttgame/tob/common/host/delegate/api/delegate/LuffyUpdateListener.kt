package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * 监听更新
 */
interface LuffyUpdateListener {

    /**
     * 回调
     */
    fun onUpdate()
}
