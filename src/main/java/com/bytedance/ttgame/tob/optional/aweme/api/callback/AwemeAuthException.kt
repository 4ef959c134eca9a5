/*
 * Error type for Douyin auth failures, carrying a numeric code alongside message and cause.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback

class AwemeAuthException(val code: Int, message: String?, cause: Throwable? = null) : Throwable(message, cause) {

    companion object {
        // 其他
        const val UNKNOWN = -9999
        const val DELEGATE_NULL = -10001
        const val TOKEN_OR_UID_NULL = -10002

        // 抖音
        const val TOKEN_INVALID = -10003
        const val SERVER_ERROR = -10004
    }

    override fun toString(): String {
        // Renders as [code] message, cause; a missing cause prints as null.
        return "[${code}] ${message}, ${cause?.toString()}"
    }
}
