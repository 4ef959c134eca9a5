/*
 * Host network hook: init reports success as a Boolean, while prepare returns nothing.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface TTNetDelegate {

    /**
     * 由外层宿主初始化 TTNet
     */
    fun callOutterHostInitNetwork() : Boolean

    /**
     * 由外层宿主进行网络准备
     */
    fun callOutterHostPrepareNetwork()
}
