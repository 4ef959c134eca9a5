package com.bytedance.ttgame.tob.common.host.framework.alog

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object ALogger2 {
    // Hot-patch redirect slot consulted before each method body runs.
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Resolved on first log call, not at object creation, so logging waits until HostService can
     * be found.
     */
    private val loggerWriterDelegate = lazy {
        ServiceManager.getService(HostService::class.java)?.getALoggerDelegate()?.getLoggerWriter()
    }

    /**
     * Null means no writer is available; every log method then drops the message silently.
     */
    private val loggerWriter: LoggerWriter?
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, "8af95a3a734f2f68a13cc7dfc33f9da1")
            if (result != null) {
                return result.result as LoggerWriter?
            } else {
                return loggerWriterDelegate.value
            }
        }

    /**
     * Log a verbose message
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg     The message you would like logged.
     * @param tr      An exception to log.
     */
    @JvmStatic
    fun v(tag: String, msg: String, tr: Throwable? = null) {
        // The patch check passes null as the receiver and true as the static flag, matching the
        // @JvmStatic entry point.
        if (PatchProxy.proxy(arrayOf(tag, msg, tr), null, changeQuickRedirect, true, "38eaa24e0d510dc8e0821a94535182ad") != null) {
            return
        }
        // Read once into a local so the patch check and lazy lookup run a single time per call.
        val logger2 = loggerWriter

        logger2?.v(tag, msg, tr)
    }

    /**
     * Log a debug message
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg     The message you would like logged.
     * @param tr      An exception to log.
     */
    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, tr), null, changeQuickRedirect, true, "fb514007f0cf9d8f94060dbc8951b4e3") != null) {
            return
        }
        val logger2 = loggerWriter

        logger2?.d(tag, msg, tr)
    }

    /**
     * Log a info message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg     The message you would like logged.
     * @param tr      An exception to log.
     */
    @JvmStatic
    fun i(tag: String, msg: String, tr: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, tr), null, changeQuickRedirect, true, "962d8da95dd13d8612d639f24d2a852b") != null) {
            return
        }
        val logger2 = loggerWriter

        logger2?.i(tag, msg, tr)
    }

    /**
     * Log a warn message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg     The message you would like logged.
     * @param tr      An exception to log.
     */
    @JvmStatic
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, tr), null, changeQuickRedirect, true, "694b1c892d20870e0f55750807c3e4ed") != null) {
            return
        }
        val logger2 = loggerWriter

        logger2?.w(tag, msg, tr)
    }

    /**
     * Log an error message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param tr      An exception to log.
     */
    @JvmStatic
    fun e(tag: String, message: String, tr: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, message, tr), null, changeQuickRedirect, true, "3509dffaa19bcda166966286847f6d25") != null) {
            return
        }
        val logger2 = loggerWriter

        logger2?.e(tag, message, tr);
    }

    //region Java compatible

    @JvmStatic
    fun v(tag: String, msg: String) = v(tag, msg, null)

    @JvmStatic
    fun d(tag: String, msg: String) = d(tag, msg, null)

    @JvmStatic
    fun i(tag: String, msg: String) = i(tag, msg, null)

    @JvmStatic
    fun w(tag: String, msg: String) = w(tag, msg, null)

    @JvmStatic
    fun e(tag: String, message: String) = e(tag, message, null)

}
