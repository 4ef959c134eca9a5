/*
 * Packages a failure callback with its code and message as a no-argument function, so it can be
 * posted to the main thread.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

class OnFailedAction(private val result: IGameRoleReportResult, private val code: Int, private val msg: String) : (() -> Unit) {
    override fun invoke() {
        result.onFailed(code, msg)
    }
}
