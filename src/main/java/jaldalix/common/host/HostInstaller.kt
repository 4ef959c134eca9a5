package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService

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
        // the services the jobs call that no module brings
        ServiceManager.registerService(IChannel::class.java, HostChannel())
        ServiceManager.registerService(IDataLinkService::class.java, HostDataLinkService())
        ALogger.i(TAG, "host services installed")
    }

    fun init(activity: Activity) {
        install()
    }
}
