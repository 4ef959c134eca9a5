package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.volcengine.zeus.ZeusPluginStateListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The host's side of plugin loading: plugin state changes are handled on its own thread and shown through
 * PluginUpdateManager (the update screen watches it); the plugin framework's log goes to the host's file log.
 */
internal object PluginManager {
    @JvmField
    val workThread: ExecutorService = Executors.newSingleThreadExecutor()

    val osdkPkgType: Int
        get() = OsdkPkgTypeProvider()

    /** Package type 3 shows every plugin's state. */
    fun handlePluginStateChange(pkgName: String, eventType: Int, obj: Any?) {
        logI("PluginManager", "[osdk_zeus]$pkgName state $eventType $obj")
        toUpdateState(eventType, obj)?.let { PluginUpdateManager.INSTANCE.setUpdateState(it) }
    }

    /** Other package types show only the states of a plugin the update screen is waiting for. */
    fun handlePluginStateChangeDefault(pkgName: String, eventType: Int, obj: Any?) {
        logI("PluginManager", "[osdk_zeus]$pkgName state $eventType $obj")
        if (PluginUpdateManager.INSTANCE.isUpdatingUiShown()) {
            toUpdateState(eventType, obj)?.let { PluginUpdateManager.INSTANCE.setUpdateState(it) }
        }
    }

    private fun toUpdateState(eventType: Int, obj: Any?): PluginUpdateState? = when (eventType) {
        ZeusPluginStateListener.EVENT_DOWNLOAD_PROGRESS -> PluginUpdateState.downloading((obj as? Int) ?: 0)
        ZeusPluginStateListener.EVENT_DOWNLOAD_SUCCESS, ZeusPluginStateListener.EVENT_INSTALL_SUCCESS -> PluginUpdateState.downloaded()
        ZeusPluginStateListener.EVENT_DOWNLOAD_FAILED, ZeusPluginStateListener.EVENT_INSTALL_FAILED -> PluginUpdateState.failed(ZeusPluginConfig.getConfig().dialogContentFailed)
        else -> null
    }

    fun logV(tag: String, msg: String) = ALogger.v(tag, msg)

    fun logI(tag: String, msg: String) = ALogger.i(tag, msg)

    fun logW(tag: String, msg: String) = ALogger.w(tag, msg)

    fun logW(tag: String, msg: String, e: Throwable?) = ALogger.w(tag, msg, e)

    fun logE(tag: String, msg: String, e: Throwable?) = ALogger.e(tag, msg, e)
}
