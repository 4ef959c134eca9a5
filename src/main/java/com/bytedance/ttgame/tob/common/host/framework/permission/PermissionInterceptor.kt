/*
 * Holds an optional handler that can take over permission requests. handlePermissionRequest
 * returns its answer, or false when no handler is set or it has been collected.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import java.lang.ref.SoftReference

/**
 * 需要实现IPermissionRequestHandler，并调用setPermissionRequestHandler()来注册处理Gml Sdk内部的权限申请相关内容。
 */
object PermissionInterceptor {
    /**
     * The soft reference lets the handler be collected once nothing else holds it.
     */
    private var mHandler: SoftReference<IPermissionRequestHandler>? = null

    @JvmStatic
    fun setPermissionRequestHandler(handler: IPermissionRequestHandler?) {
        // A null argument is ignored, so this call cannot clear a handler that is already set.
        handler?.run {
            mHandler = SoftReference(this)
        }
    }

    /**
     * 返回true，拦截权限请求，sdk内部不申请权限，直接外返回sdk
     */
    @JvmStatic
    fun handlePermissionRequest(permissions: Array<out String>, callback: IPermissionReqListener?): Boolean {
        return mHandler?.get()?.requestPermission(permissions, callback) ?: false
    }
}
