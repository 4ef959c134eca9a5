/*
 * Implements FrankieDelegate by logging each call under one tag and passing it straight to
 * PatchManager, which does the actual patch work.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

internal class FrankieDelegateImpl : FrankieDelegate {

    companion object {
        private const val TAG = "FrankieDelegateImpl"
    }

    override fun init(app: Context, isMainProcess: Boolean): Boolean {
        ALogger.i(TAG, "init call isMainProcess=$isMainProcess")
        // The Boolean comes back from PatchManager unchanged, so callers see its success or
        // failure directly.
        return PatchManager.init(app, isMainProcess)
    }

    override fun loadLocalPatch() {
        ALogger.i(TAG, "loadLocalPatch call")
        PatchManager.loadLocalPatch()
    }

    override fun fetchRemotePatch() {
        ALogger.i(TAG, "fetchRemotePatch call")
        PatchManager.fetchRemotePatch()
    }
}
