/*
 * Declares the open-API form of the role-binding POST. Besides the AwemeRoleInfo body and the
 * AddCommonParam flag, it sends the token in the access-token header and openId as the open_id
 * query parameter, and returns LiveData of ApiResponse<ApiResult>.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.internal

import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.Header
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse
import android.arch.lifecycle.LiveData
import jaldalix.optional.aweme.ApiResult
import jaldalix.optional.aweme.AwemeRoleInfo

interface AwemeOpenApi {
    @POST("/osdk/openapi/account/bind_game_account/")
    fun roleBind(
        @AddCommonParam addCommonParams: Boolean,
        @Header("access-token") accessToken: String,
        @Query("open_id") openId: String,
        @Body request: AwemeRoleInfo
    ): LiveData<ApiResponse<ApiResult>>
}
