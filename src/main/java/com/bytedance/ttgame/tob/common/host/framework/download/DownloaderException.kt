/*
 * Describes a download failure as a numeric code, a message, an optional cause and optional JSON
 * extra data. The shorter constructors chain down to the primary one, filling in, in turn, a null
 * extra info, a null cause, the unknown-error message and finally code -1.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import org.json.JSONObject

class DownloaderException(
    val code: Int,
    message: String,
    cause: Throwable?,
    private val rawExtraInfo: JSONObject?
) : RuntimeException(message, cause) {
    constructor(code: Int, message: String, cause: Throwable?) : this(
        code,
        message,
        cause,
        null
    )

    constructor(code: Int, message: String) : this(code, message, null)

    constructor(code: Int) : this(code, MESSAGE_UNKNOWN)

    constructor() : this(EXCEPTION_CODE_DEFAULT)

    fun getExceptionMessage() = message ?: MESSAGE_UNKNOWN

    /**
     * When no extra info was given, this returns a new empty JSONObject on every call, so anything
     * written into it is not kept.
     */
    fun getExtraInfo() = rawExtraInfo ?: JSONObject()

    companion object {

        const val EXCEPTION_CODE_SUCCESS = 0
        const val EXCEPTION_CODE_DEFAULT = -1

        // 网络错误，链接异常
        const val EXCEPTION_CODE_NETWORK_ERROR = 1

        // 文件写入发生错误
        const val EXCEPTION_CODE_FILE_WRITE_ERROR = 2

        // IO异常
        const val EXCEPTION_CODE_IO_ERROR = 3

        // 拦截错误
        const val EXCEPTION_CODE_INTERCEPTOR_ERROR = 4

        // 取消异常
        const val EXCEPTION_CODE_CANCELED_ERROR = 5

        private const val MESSAGE_UNKNOWN = "unknown error!"
    }

}
