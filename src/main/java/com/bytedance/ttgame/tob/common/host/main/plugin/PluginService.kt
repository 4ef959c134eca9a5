/*
 * Resolves classes and starts activities either the ordinary host way or through Zeus plugins,
 * depending on the plugin-SDK flag in CommonCoreData. The one-argument loadClass tries the host
 * loader first, then each package from PluginPackageManager in turn through the package-specific
 * loadClass. That overload uses Class.forName when the plugin SDK is off or Zeus is not
 * initialized.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin

import android.content.Context
import android.content.Intent
import android.util.Log

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.volcengine.zeus.ComponentManager
import com.volcengine.zeus.Zeus

import jaldalix.common.host.PluginPackageManager

@SuppressWarnings("kotlin:S2037")
class PluginService : IPluginService {
    companion object {
        private const val TAG: String = "PluginService"
    }

    override fun loadClass(className: String, packageName: String): Class<*>? {
        return if (!isPluginSdk() || !Zeus.hasInit()) {
            loadClass(null, className)
        } else {
            // If the plugin or its loader is null, the private loadClass receives null and falls
            // back to Class.forName.
            val classLoader = Zeus.getPlugin(packageName)?.mClassLoader
            loadClass(classLoader, className)
        }
    }

    override fun loadClass(className: String): Class<*>? {
        var classLoader: ClassLoader? = null
        // A null loader routes to Class.forName, which uses the defining loader of this class.
        var clazz = loadClass(classLoader, className)
        if (clazz != null) {
            return clazz
        }
        Log.e(TAG, "Failed to load class[$className] from host loader")
        // The first package whose lookup finds the class wins, so list order decides between
        // duplicates.
        for (pluginName in getPluginsPackage()) {
            clazz = loadClass(className, pluginName)
            if (clazz != null) {
                return clazz
            }
        }
        Log.e(TAG, "Failed to load class[$className] from all plugin loader")
        return null
    }

    override fun getPluginsPackage(): List<String> {
        return PluginPackageManager.INSTANCE.getPluginPackages()
    }

    override fun isPluginSdk(): Boolean {
        return CommonCoreData.getInstance().isPluginSdk
    }

    override fun startActivity(context: Context, intent: Intent, pkgName: String) {
        if (isPluginSdk()) {
            ComponentManager.startActivity(context, intent, pkgName)
        } else {
            context.startActivity(intent)
        }
    }

    override fun isLoadedPlugin(pkgName: String): Boolean {
        // Returns false before Zeus init rather than querying Zeus.
        return if (!Zeus.hasInit()) false else Zeus.getPlugin(pkgName) != null
    }

    /**
     * Loads the class with the given loader, or with Class.forName when no loader is given.
     */
    private fun loadClass(loader: ClassLoader?, name: String): Class<*>? {
        // Any Throwable, including linkage errors, becomes null, so callers only ever see null on
        // failure.
        return try {
            if (loader == null) Class.forName(name) else loader.loadClass(name)
        } catch (ex: Throwable) {
            null
        }
    }

}
