/*
 * Forwards each Luffy remote-config onUpdate to the host listener, doing nothing when that
 * listener is null.
 */
package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener

class RemoteUpdateAdapter(private val listener: LuffyUpdateListener?) : RemoteConfigListener {
    override fun onUpdate() {
        listener?.onUpdate()
    }
}
