/*
 * Moves Zeus plugin state changes from the calling thread onto PluginManager's work thread, then
 * picks a handler by package type.
 */
package jaldalix.common.host

import com.volcengine.zeus.ZeusPluginStateListener

internal class PluginStateListener : ZeusPluginStateListener() {
    override fun onStateChangeOnCurThread(pkgName: String?, eventType: Int, vararg objects: Any) {
        // A null package name drops the event before any dispatch.
        pkgName ?: return
        PluginManager.workThread.submit {
            dispatchEvent(pkgName, eventType, objects)
        }
    }

    private fun dispatchEvent(pkgName: String, eventType: Int, objects: Array<out Any>) {
        // Type 3 gets its own handler, every other value the default one; only the first extra
        // object is passed.
        if (PluginManager.osdkPkgType == 3) {
            PluginManager.handlePluginStateChange(pkgName, eventType, objects.firstOrNull())
        } else {
            PluginManager.handlePluginStateChangeDefault(pkgName, eventType, objects.firstOrNull())
        }
    }
}
