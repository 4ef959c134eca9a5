/*
 * Adapts the Zeus logger interface to PluginManager's logging, prefixing each tag with [z_log].
 */
package jaldalix.common.host

import com.volcengine.zeus.log.IZeusLogger

internal class ZLogAdapter : IZeusLogger {
    override fun v(tag: String?, message: String?) {
        // A null message becomes the text "null" through toString, and a null tag also shows as
        // null after the prefix.
        PluginManager.logV("[z_log]$tag", message.toString())
    }

    override fun i(tag: String?, message: String?) {
        PluginManager.logI("[z_log]$tag", message.toString())
    }

    override fun w(tag: String?, message: String?) {
        PluginManager.logW("[z_log]$tag", message.toString())
    }

    override fun w(tag: String?, message: String?, e: Throwable?) {
        PluginManager.logW("[z_log]$tag", message.toString(), e)
    }

    override fun e(tag: String?, message: String?, e: Throwable?) {
        PluginManager.logE("[z_log]$tag", message.toString(), e)
    }
}
