package jaldalix.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.volcengine.zeus.Zeus

/**
 * Prepares the plugin framework for the host and reports back on the main thread once it is ready.
 */
object ZeusLoader {
    fun prepare(context: Context, onPrepared: () -> Unit) {
        Zeus.init(context)
        Handler(Looper.getMainLooper()).post { onPrepared() }
    }
}
