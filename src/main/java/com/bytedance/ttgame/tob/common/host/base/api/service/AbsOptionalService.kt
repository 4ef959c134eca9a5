/*
 * Optional service base with lifecycle dispatch and an empty prepare hook.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context

abstract class AbsOptionalService: AbsLifecycleService(), IOptionalService {

    override fun onPrepare(context: Context) {
    }
}
