/*
 * Stands between the report flow and the caller's callback. Each outcome is first logged through
 * RoleReportLogger, with success logged as code 0. The caller's callback then runs through
 * GameRoleServiceImpl.mainThread, either inline on the main thread or posted to it.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult
import jaldalix.optional.aweme.RoleReportLogger

class ReportResultDispatcher(
    private val gameUserID: String,
    private val role: GameAccountRole,
    private val receiver: GameRoleServiceImpl,
    private val result: IGameRoleReportResult
) : IGameRoleReportResult {

    override fun onSuccess() {
        RoleReportLogger.logReportResult(gameUserID, role, true, 0, "success")
        receiver.mainThread(OnSuccessAction(result))
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        RoleReportLogger.logReportResult(gameUserID, role, false, errorCode, errorMsg)
        receiver.mainThread(OnFailedAction(result, errorCode, errorMsg))
    }

}
