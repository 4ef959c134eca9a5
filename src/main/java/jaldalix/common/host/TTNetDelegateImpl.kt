/*
 * Implements TTNetDelegate with two hooks that only log. callOutterHostInitNetwork always returns
 * false after logging.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

class TTNetDelegateImpl : TTNetDelegate {
    companion object {
        private const val TAG = "TTNetDelegateImpl"
    }

    override fun callOutterHostPrepareNetwork() {
        ALogger.i(TAG, "callOutterHostPrepareNetwork call Nothing")
    }

    override fun callOutterHostInitNetwork(): Boolean {
        ALogger.i(TAG, "callOutterHostInitNetwork call Nothing")
        return false
    }
}
