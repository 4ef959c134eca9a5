/*
 * A ClassLoader whose parent is the loader of this class, so findClass runs only after the parent
 * chain fails; it then asks IPluginService for the class and throws ClassNotFoundException when
 * that returns null.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 插件宿主的ClassLoader，通过findClass从插件中加载类
 */
class PluginHotfixClassLoader : ClassLoader(PluginHotfixClassLoader::class.java.classLoader) {

    override fun findClass(name: String): Class<*> {

        return ServiceManager.getService(IPluginService::class.java).loadClass(name)
            ?: throw ClassNotFoundException("$name not found in any plugin")
    }

    companion object {

        private const val TAG = "PluginHotfixClassLoader"
    }
}
