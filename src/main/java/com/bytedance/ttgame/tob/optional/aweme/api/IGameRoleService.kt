/*
 * Public lifecycle service that reports a game role for a game user ID and signals the outcome
 * through IGameRoleReportResult.
 */
package com.bytedance.ttgame.tob.optional.aweme.api

import com.bytedance.ttgame.tob.common.host.base.api.service.Public
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult

@Public
interface IGameRoleService : ILifecycleService {

    fun reportGameRole(gameUserID: String, role: GameAccountRole, result: IGameRoleReportResult)

}
