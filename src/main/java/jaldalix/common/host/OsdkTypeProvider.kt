/*
 * Callable that reads osdkType from ICoreDataService on every call; the result may be null.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

internal object OsdkTypeProvider: () -> String? {
    override operator fun invoke(): String? {
        return ServiceManager.getService(ICoreDataService::class.java).osdkType
    }
}
