/*
 * Gson-mapped permission settings: the key target_30_compat maps to target30Compat, which defaults
 * to true.
 */
package com.bytedance.ttgame.tob.common.host.framework.serttings

import com.google.gson.annotations.SerializedName

data class PermissionSettings(
    // 控制目标版本为 30
    @SerializedName("target_30_compat")
    val target30Compat: Boolean = true
) {
}
