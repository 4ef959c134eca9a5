package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.bytedance.ttgame.library.luffy.adapter.RequestData

/**
 * The settings request Luffy updates from: the request last handed to updateLuffy, if any.
 */
class Settings : IRequest {
    @Volatile
    var fallback: IRequest? = null

    override fun request(): RequestData? {
        return fallback?.request() ?: RequestData(false, "no settings request", null)
    }
}
