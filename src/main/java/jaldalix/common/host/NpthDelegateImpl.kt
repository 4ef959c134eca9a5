/*
 * Implements NpthDelegate by passing each of its three calls, with their arguments unchanged, to
 * the matching static method of CrashMonitorInitializer, and keeps no state of its own.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate

class NpthDelegateImpl : NpthDelegate {
    override fun initNpth(context: Context) {
        CrashMonitorInitializer.init(context)
    }

    override fun reportCustomError(message: String, type: String, throwable: Throwable?) {
        CrashMonitorInitializer.reportCustomError(message, type, throwable)
    }

    override fun addOrReplaceTag(key: String, value: String) {
        CrashMonitorInitializer.addOrReplaceTag(key, value)
    }
}
