/*
 * Handles the server's reply to a role report and decides whether to retry. Success passes
 * straight through. A token-invalid code with retry enabled leads to doUpdateAuthReport. Any other
 * failure reaches the caller as -10003 for a token error or -10004 otherwise, with the server code
 * prefixed to the message. For example, code 500 with "timeout" becomes onFailed(-10004, "[500]
 * timeout").
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

class RetryReportCallback(
    private val result: IGameRoleReportResult,
    private val enableRetryUpdateAuth: Boolean,
    private val receiver: GameRoleServiceImpl,
    private val gameUserID: String,
    private val role: GameAccountRole
) : IGameRoleReportResult {

    override fun onSuccess() {
        result.onSuccess()
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        ALogger.i("Aweme.GameRoleServiceImpl", "onFailed: $errorCode, retry: $enableRetryUpdateAuth, errorMsg: $errorMsg")
        if (receiver.isTokenInvalid(errorCode) && enableRetryUpdateAuth) {
            receiver.doUpdateAuthReport(gameUserID, role, result)
        } else {
            result.onFailed(if (receiver.isTokenInvalid(errorCode)) -10003 else -10004, "[$errorCode] $errorMsg")
        }
    }
}
