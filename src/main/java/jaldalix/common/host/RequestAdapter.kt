/*
 * Lets Luffy pull configuration through a host LuffyRequest, copying each result into Luffy's
 * RequestData.
 */
package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.bytedance.ttgame.library.luffy.adapter.RequestData
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyRequest

class RequestAdapter(private val request: LuffyRequest) : IRequest {
    
    override fun request(): RequestData? {
        // The host request runs again on every call, and nothing is cached.
        return request.request().let {
            RequestData(it.success, it.message, it.configs)
        }
    }
    
}
