/*
 * Declares the POST endpoint that sends an AwemeRoleInfo body to the internal bind-game-account
 * path and returns the reply as LiveData of ApiResponse<RoleReportResult>.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.internal

import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse
import android.arch.lifecycle.LiveData
import jaldalix.optional.aweme.AwemeRoleInfo
import jaldalix.optional.aweme.RoleReportResult

interface AwemeInnerApi {
    /**
     * The caller's addCommonParams value is passed as the AddCommonParam argument.
     */
    @POST("/osdk/account/bind_game_account")
    fun roleBind(
        @AddCommonParam addCommonParams: Boolean,
        @Body request: AwemeRoleInfo
    ): LiveData<ApiResponse<RoleReportResult>>
}
