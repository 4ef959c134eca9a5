/*
 * Callable that reads the package type from ICoreDataService's config on every call.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

internal object OsdkPkgTypeProvider: () -> Int {
    override operator fun invoke(): Int {
        val config = ServiceManager.getService(ICoreDataService::class.java).config
        // Yields 0 when no config is set.
        return config?.osdkPkgType ?: 0
    }
}
