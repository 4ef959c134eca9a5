/*
 * Keeps one shared BaseChannel, exposed to Java callers as a static field.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.main.BaseChannel

class ChannelHolder {
    companion object {
        @JvmField
        val channel = BaseChannel()
    }
}
