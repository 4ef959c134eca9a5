package jaldalix.common.host

import com.volcengine.zeus.plugin.PluginManager

/**
 * The package names of the plugins the host has installed.
 */
class PluginPackageManager private constructor() {
    companion object {
        @JvmField
        val INSTANCE = PluginPackageManager()
    }

    fun getPluginPackages(): List<String> = PluginManager.getInstance().getInstalledPlugins()
}
