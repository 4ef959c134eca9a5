package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * Where ALogger2 writes each message, one method per level.
 */
interface LoggerWriter {
    fun v(tag: String, msg: String, tr: Throwable?)

    fun d(tag: String, msg: String, tr: Throwable?)

    fun i(tag: String, msg: String, tr: Throwable?)

    fun w(tag: String, msg: String, tr: Throwable?)

    fun e(tag: String, msg: String, tr: Throwable?)
}
