package com.bytedance.ttgame.tob.common.host.framework.service

import com.bytedance.ttgame.tob.common.host.framework.serttings.PermissionSettings
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * DESC 框架设置
 */
interface FWService : IService {

    /**
     * 权限设置
     */
    fun getPermissionSettings(): PermissionSettings
}
