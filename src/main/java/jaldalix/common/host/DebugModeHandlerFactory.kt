/*
 * Builds a Handler on a newly started HandlerThread, so each invocation creates and starts a
 * separate background looper thread.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.HandlerThread

object DebugModeHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return createHandler()
    }

    fun createHandler(): Handler {
        val handlerThread = HandlerThread("DebugModeManager")
        handlerThread.start()
        return Handler(handlerThread.looper)
    }
}
