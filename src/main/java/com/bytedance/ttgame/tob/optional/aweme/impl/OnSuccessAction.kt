/*
 * Wraps a success callback as a no-argument function, so it can run inline or be posted to the
 * main thread.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

class OnSuccessAction(private val result: IGameRoleReportResult) : (() -> Unit) {
    override fun invoke() {
        result.onSuccess()
    }
}
