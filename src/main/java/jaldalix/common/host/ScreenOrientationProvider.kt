/*
 * Callable that reads the screen orientation from ICoreDataService's config on every call.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

internal object ScreenOrientationProvider: () -> String {
    override operator fun invoke(): String {
        val config = ServiceManager.getService(ICoreDataService::class.java).config
        // Gives the literal "unknow" when there is no config.
        return config?.screenOrientation ?: "unknow"
    }
}
