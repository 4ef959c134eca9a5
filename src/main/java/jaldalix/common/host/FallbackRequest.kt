/*
 * An IRequest that returns the fallback request's data when that data exists, and otherwise a
 * RequestData built from false, an empty string and null.
 */
package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.bytedance.ttgame.library.luffy.adapter.RequestData

class FallbackRequest : IRequest {
    @JvmField
    var fallback: IRequest? = null

    override fun request(): RequestData {
        fallback?.request()?.let {
            return it
        }
        return RequestData(false, "", null)
    }
}
