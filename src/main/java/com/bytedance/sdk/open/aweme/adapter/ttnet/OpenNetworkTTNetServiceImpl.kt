package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.sdk.open.aweme.core.OpenNetworkService
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest

/**
 * The host's network for the open SDK: each request becomes a TTNet retrofit call.
 */
class OpenNetworkTTNetServiceImpl : OpenNetworkService {
    override fun newCall(request: OpenHostRequest): IOpenHostNetCall = OpenTTNetRetrofitCall(request)
}
