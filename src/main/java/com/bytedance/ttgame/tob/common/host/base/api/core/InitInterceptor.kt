package com.bytedance.ttgame.tob.common.host.base.api.core

import android.app.Activity

/**
 * Intercepts with an Activity and answers through the callback whether to wait, and its priority
 * constants span 0 to 99 with 50 as the default.
 */
interface InitInterceptor {
    fun intercept(activity: Activity, callback: (needWait: Boolean, dialogBlock: String?) -> Unit)

    companion object {
        const val PRIORITY_MAX = 99
        const val PRIORITY_MIN = 0
        const val PRIORITY_DEFAULT = 50
    }
}
