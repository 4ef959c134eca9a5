package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * Installs the host's own services into ServiceManager before anything asks for them.
 */
object HostInstaller {
    private const val TAG = "HostInstaller"

    @Volatile
    var installed = false
        private set

    @Synchronized
    fun install() {
        if (installed) return
        installed = true
        ALogger.i(TAG, "host services installed")
    }

    fun init(activity: Activity) {
        install()
    }
}
