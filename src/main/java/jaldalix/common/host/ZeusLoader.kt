package jaldalix.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig
import com.volcengine.zeus.Zeus
import com.volcengine.zeus.download.PluginDownloadBean

/**
 * Prepares the plugin framework for the host and reports back on the main thread once it is ready:
 * the host's state listener is registered, then the plugins the plugin server (setting dh_plugin_url)
 * offers newer than the installed ones are downloaded and installed through PluginHost, within the
 * settings' request timeout (zeus_plugin_config).
 */
object ZeusLoader {
    private val stateListener = PluginStateListener()

    fun prepare(context: Context, onPrepared: () -> Unit) {
        Zeus.init(context)
        Zeus.registerPluginStateListener(stateListener)
        val done = { Handler(Looper.getMainLooper()).post { onPrepared() } }
        val url = NetworkSettingsConfig.getInstance().pluginListUrl
        if (url.isNullOrEmpty()) {
            done()
            return
        }
        val callback = object : TimeoutRequestCallback(ZeusPluginConfig.getConfig().requestTimeoutMillis) {
            override fun onResult(timeout: Boolean, plugins: MutableList<out PluginDownloadBean>?) {
                PluginManager.logI("ZeusLoader", "[osdk_zeus]plugins offered: ${plugins?.size}, timeout: $timeout")
                if (plugins.isNullOrEmpty()) {
                    done()
                    return
                }
                PluginManager.workThread.execute {
                    plugins.forEach { update(it) }
                    done()
                }
            }
        }
        AppExecutors.getInstance().networkIO().execute { callback.onPluginsFetched(Zeus.fetchPlugins(url)) }
    }

    private fun update(plugin: PluginDownloadBean) {
        val host = PluginHost.getInstance()
        val pkg = plugin.mPackageName
        if (host.isPluginInstalled(pkg) && host.getPluginVersion(pkg) >= plugin.mVersionCode
            || !Zeus.isAllowDownloadPlugin(pkg, plugin.mVersionCode)) {
            return
        }
        Zeus.downloadPlugin(plugin)?.let { host.installPlugin(pkg, it.path) }
    }
}
