/*
 * Runnable that forwards a single onUpdate call to a nullable RemoteConfigListenerWrapper, so a
 * scheduler can deliver a delayed notification; a null listener makes it a no-op.
 */
package jaldalix.common.host

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ConfigUpdateTask(private val listener: RemoteConfigListenerWrapper?) : Runnable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    override fun run() {
        if (PatchProxy.proxy(arrayOf(), this, ConfigUpdateTask.changeQuickRedirect, false, "a3893636ceee9c4f28aeda206ef2b618") != null) {
            return
        }
        listener?.onUpdate()
    }
}
