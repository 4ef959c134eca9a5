/*
 * Reports a game role binding to a backend through one eagerly created instance. reportRole builds
 * an AwemeRoleInfo from the configured app id, the derived serverType and the role fields. Without
 * auth info it posts the body to the inner API, and with auth info it posts it to the open API
 * together with the token and open id. The returned data is observed forever, and the companion
 * handlers turn each emitted response into an onSuccess or onFailed call on the caller's callback.
 */
package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult
import com.bytedance.ttgame.tob.optional.aweme.impl.internal.AwemeInnerApi
import com.bytedance.ttgame.tob.optional.aweme.impl.internal.AwemeOpenApi

internal class AwemeServerRepository private constructor() {

    /**
     * 从 OSDK 获取源值，转化成对接服接口要求的 serverType:int 值
     */
    private val serverType: Int
        get() {
            // The union mode and the type string must both match. For example, union mode 1 with
            // Android_GameId gives 2, while union mode 2 with Android_Merge matches no branch and
            // falls through to 100.
            val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
            return if (coreDataService.getUnionMode() == 1 && coreDataService.getOsdkType() == "Android_Merge") {
                //合服
                1
            } else if (coreDataService.getUnionMode() == 1 && coreDataService.getOsdkType() == "Android_GameId") {
                //分服
                2
            } else if (coreDataService.getUnionMode() == 2 && coreDataService.getOsdkType() == "Android_Official") {
                //官服
                3
            } else {
                100
            }
        }

    /**
     * @param gameUserID 渠道账号ID
     * @param role       角色信息
     * @param result     结果的回调
     * @param auth       抖音授权信息
     */
    fun reportRole(
        gameUserID: String,
        role: GameAccountRole,
        auth: DouYinAuthInfo?,
        result: IGameRoleReportResult
    ) {
        val gameId = ServiceManager.getService(ICoreDataService::class.java).config.appId
        val body = AwemeRoleInfo(
            gameId,
            gameUserID,
            serverType,
            role.roleID,
            role.roleName,
            role.roleLevel,
            role.serverID,
            role.serverName,
            role.processExtra().toString()
        )
        ALogger.i(TAG, "auth: $auth, body: $body")
        // A null auth selects the inner API and parses replies as RoleReportResult. Otherwise the
        // token and open id are sent with the body to the open API, and replies are parsed as
        // ApiResult.
        if (auth == null) {
            val data = innerApi.roleBind(true, body)
            data.observeForever { response -> handleReportResponse(result, response) }
        } else {
            //抖音 Open-api 上报
            val data = openApi.roleBind(true, auth.douYinAccessToken, auth.douYinOpenId, body)
            data.observeForever { response -> handleDouyinReportResponse(result, response) }
        }
    }

    companion object {
        private const val TAG = "Aweme.AwemeServerRepository"

        /**
         * The constructor is private, so getInstance is the only way to reach this instance.
         */
        private val sInstance = AwemeServerRepository()
        fun getInstance(): AwemeServerRepository {
            return sInstance
        }

        private fun handleReportResponse(result: IGameRoleReportResult, response: ApiResponse<RoleReportResult>?) {
            var body: RoleReportResult? = null

            ALogger.i(TAG, "response: " + (response?.toString()))
            // A null or unsuccessful response reports -9999 with the text httpStatus|errorMessage
            // -> logId. With no response at all, each part prints as null, giving null|null ->
            // null.
            if (response == null || !response.isSuccessful) {
                result.onFailed(
                    -9999,
                    (response?.httpStatusCode).toString() + '|' + response?.errorMessage + " -> " + (response?.logId)
                )
            } else if ((response.body as RoleReportResult?).also { body = it } != null && body!!.isSuccess()) {
                result.onSuccess()
            } else {
                result.onFailed(-9999, body?.code.toString() + '|' + (response.body as RoleReportResult?)?.message + " -> " + response.logId)
            }
        }

        private fun handleDouyinReportResponse(result: IGameRoleReportResult, response: ApiResponse<ApiResult>?) {
            var body: ApiResult? = null

            ALogger.i(TAG, "response: $response")
            // Unlike the inner handler, this one passes the HTTP status as the failure code, or -1
            // when there is no response, and appends the raw body to the error message.
            if (response == null || !response.isSuccessful) {
                result.onFailed(
                    response?.httpStatusCode ?: -1,
                    (response?.errorMessage.toString() + ',' + response?.body) + " -> " + response?.logId
                )
            } else if ((response.body as ApiResult?).also { body = it } != null && body!!.isSuccess()) {
                result.onSuccess()
            } else {
                // A missing body gives code -1 and the text null -> logId. Otherwise the body's
                // err_no serves as both the code and the message text.
                result.onFailed(
                    body?.code ?: -1,
                    (response.body as ApiResult?)?.code.toString() + " -> " + response.logId
                )
            }
        }

        /**
         * Evaluated again on every access: it looks up the retrofit service for the gsdk domain
         * from the network settings and creates an AwemeInnerApi. openApi does the same with the
         * open API domain.
         */
        private val innerApi: AwemeInnerApi
            get() {
                return ServiceManager.getService(IRetrofitService::class.java!!)
                    .getRetrofit(NetworkSettingsConfig.getInstance().gsdkDomain)
                    .create(AwemeInnerApi::class.java)
            }

        private val openApi: AwemeOpenApi
            get() {
                return ServiceManager.getService(IRetrofitService::class.java)
                    .getRetrofit(NetworkSettingsConfig.getInstance().openApiDomain)
                    .create(AwemeOpenApi::class.java)
            }
    }
}
