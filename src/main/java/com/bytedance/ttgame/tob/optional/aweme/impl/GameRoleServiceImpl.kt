/*
 * Sends a game role report to the server and delivers the outcome to the caller on the main
 * thread. reportGameRole wraps the caller's callback in ReportResultDispatcher. It then either
 * binds the role without auth info or first asks IAwemeAuthInnerService for auth info.
 * handleRoleBind checks the inputs and passes the request to AwemeServerRepository with a
 * RetryReportCallback. That callback can call doUpdateAuthReport to bind again with refreshed auth
 * info, and that second pass turns further retries off.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult
import jaldalix.optional.aweme.AwemeServerRepository
import jaldalix.optional.aweme.RoleReportLogger

class GameRoleServiceImpl : AbsOptionalService(), IGameRoleService {

    companion object {
        private const val TAG = "Aweme.GameRoleServiceImpl"
        /**
         * lazyOf takes a value that is already built, so the main-looper Handler is created when
         * the companion object initializes, not on first access.
         */
        private val mainHandler = lazyOf(Handler(Looper.getMainLooper()))
    }

    /**
     * On the main looper thread the action runs inline and finishes before mainThread returns;
     * from any other thread it is posted and runs later.
     */
    internal fun mainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.invoke()
        else mainHandler.value.post { action.invoke() }
    }

    override fun reportGameRole(gameUserID: String, role: GameAccountRole, result: IGameRoleReportResult) {
        ALogger.i(TAG, "reportGameRole, gameUserID: $gameUserID, role: $role, result: $result")
        // Outcomes below go through this dispatcher, so each result is logged and the caller's
        // callback runs on the main thread.
        val delegate = ReportResultDispatcher(gameUserID, role, this, result)
        // 上报日志
        RoleReportLogger.logReportStart(gameUserID, role)
        // Merge-mode union builds and cloud runs report without Douyin auth info
        val coreService = ServiceManager.getService(ICoreDataService::class.java)
        // In this branch dependAuthInfo is false, so a null auth info is accepted.
        // enableRetryUpdateAuth is also false, so token errors are not retried.
        if ((coreService.getUnionMode() == 1 && "Android_Merge" == coreService.getOsdkType()) || coreService.isRunningCloud()) {
            handleRoleBind(gameUserID, role, null, null, false, false, delegate)
        } else {
            ServiceManager.getService(IAwemeAuthInnerService::class.java)?.runWithDouYinAuthInfo { douYinAuthInfo, awemeAuthException ->
                if (douYinAuthInfo != null) {
                    // enableRetryUpdateAuth is true only here, so a token-invalid reply from the
                    // server can trigger one refreshed-auth retry.
                    handleRoleBind(gameUserID, role, douYinAuthInfo, awemeAuthException, true, true, delegate)
                } else {
                    // try to update token ?
                    ALogger.i(TAG, "report try update token because: $awemeAuthException")
                    doUpdateAuthReport(gameUserID, role, delegate)
                }
            } ?: delegate.onFailed(-9999, "找不到服务 IAwemeAuthInnerService")
        }
    }

    /**
     * Binds with retry turned off, so a second token-invalid reply ends as -10003 instead of
     * requesting another refresh.
     */
    internal fun doUpdateAuthReport(gameUserID: String, role: GameAccountRole, result: IGameRoleReportResult) {
        ServiceManager.getService(IAwemeAuthInnerService::class.java)?.runWithUpdateDouYinAuthInfo { douYinAuthInfo, awemeAuthException ->
            handleRoleBind(gameUserID, role, douYinAuthInfo, awemeAuthException, true, false, result)
        }
    }

    private fun handleRoleBind(
        gameUserID: String,
        role: GameAccountRole,
        douYinAuthInfo: DouYinAuthInfo?,
        awemeAuthException: AwemeAuthException?,
        dependAuthInfo: Boolean,
        enableRetryUpdateAuth: Boolean,
        result: IGameRoleReportResult
    ) {
        ALogger.i(TAG, "handleRoleBind dependAuthInfo:$dependAuthInfo, enableRetryUpdateAuth: $enableRetryUpdateAuth douYinAuthInfo:$douYinAuthInfo, exception: $awemeAuthException")
        // The checks run in order, so missing auth info is reported before an empty user or role
        // ID. Each failure uses the auth exception's code and message when one is present. For
        // example, no exception and an empty gameUserID give onFailed(-10005,
        // "GAME_USER_ID_NULL").
        if (dependAuthInfo && douYinAuthInfo == null) {
            val code = awemeAuthException?.code ?: -9999
            val msg = awemeAuthException?.message ?: "未知错误(AuthInfo=null)"
            result.onFailed(code, msg)
        } else if (TextUtils.isEmpty(gameUserID)) {
            val code = awemeAuthException?.code ?: -10005
            val msg = awemeAuthException?.message ?: "GAME_USER_ID_NULL"
            result.onFailed(code, msg)
        } else if (TextUtils.isEmpty(role.roleID)) {
            val code = awemeAuthException?.code ?: -10006
            val msg = awemeAuthException?.message ?: "GAME_ROlE_ID_NULL"
            result.onFailed(code, msg)
        } else {
            // douYinAuthInfo can be null here on the no-auth path.
            AwemeServerRepository.getInstance().reportRole(gameUserID, role, douYinAuthInfo, RetryReportCallback(result, enableRetryUpdateAuth, this, gameUserID, role))
        }
    }

    /**
     * Only these two codes count as an invalid token. They decide between a retry and -10003.
     */
    internal fun isTokenInvalid(errorCode: Int) = errorCode in arrayListOf(28001003, 28001008)

}
