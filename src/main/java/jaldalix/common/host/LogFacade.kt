/*
 * Routes log calls from anywhere in the process to a single LuffyLogger held in a private field.
 * Each log method joins its string arguments into one message and hands it to the matching level
 * method of that logger. setImplementation swaps the logger for all later calls.
 */
package jaldalix.common.host

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Process-wide logging entry point that sends every message to one replaceable LuffyLogger,
 * LogcatLogger unless setImplementation changes it.
 */
object LogFacade {
    /**
     * When PatchProxy.proxy returns non-null for this redirect, each method below returns at once
     * and skips its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Starts as a LogcatLogger, so messages reach logcat even if setImplementation is never
     * called.
     */
    private var implementation: LuffyLogger = LogcatLogger()

    fun logDebug(vararg message: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(message), this, changeQuickRedirect, false, "e5ed995e4d9aeaf3382fee7d36ebff75") != null) {
            return
        }
        // joinToString uses ", ", so logDebug("a", "b") logs "a, b" and a call with no arguments
        // logs an empty message.
        implementation.d(message.joinToString())
    }

    fun logError(vararg message: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(message), this, changeQuickRedirect, false, "5be9f4df044e790086ef04d1fa96e3f8") != null) {
            return
        }
        implementation.e(message.joinToString())
    }

    fun logWarn(vararg message: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(message), this, changeQuickRedirect, false, "9903bce5720842adf322791e8a2a5a82") != null) {
            return
        }
        implementation.w(message.joinToString())
    }

    fun logVerbose(vararg message: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(message), this, changeQuickRedirect, false, "e9f719d0259c1cf98ca4187d6fa0a591") != null) {
            return
        }
        implementation.v(message.joinToString())
    }

    fun setImplementation(impl: LuffyLogger) {
        if (PatchProxy.proxy(arrayOf<Any?>(impl), this, changeQuickRedirect, false, "4c3315fdad96b417da120f6fd989cc5b") != null) {
            return
        }
        implementation = impl
    }
}
