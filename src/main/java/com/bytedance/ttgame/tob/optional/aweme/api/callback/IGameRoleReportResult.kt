/*
 * Receives the outcome of a game role report; failure codes reuse AwemeAuthException's values and
 * add two for missing report IDs.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback

interface IGameRoleReportResult {

    companion object {
        // 其他
        const val UNKNOWN = -9999
        const val DELEGATE_NULL = -10001
        const val TOKEN_OR_UID_NULL = -10002
        const val TOKEN_INVALID = -10003
        const val SERVER_ERROR = -10004

        // 上报其他
        const val GAME_USER_ID_NULL = -10005
        const val GAME_ROlE_ID_NULL = -10006
    }

    fun onSuccess()

    fun onFailed(errorCode: Int, errorMsg: String)
}
