/*
 * Settings reply holding a success flag, message text and a nullable config map.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache

data class SettingResponse(
    val success: Boolean = false,
    val message: String = "",
    val configs: Map<String, Any>?
)
