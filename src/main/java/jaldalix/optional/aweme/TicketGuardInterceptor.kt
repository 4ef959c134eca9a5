/*
 * Intercepts TTNet requests and handles each one according to its ticket-guard role. intercept
 * builds a name-to-header map, and resolveRequestType classifies the request as Provider, Consumer
 * or Unbound from headers or registered injectors; the matching handler then rewrites headers and
 * proceeds. Provider requests get any settings headers appended, and after the response their
 * response headers and timing go to TicketGuardCore.executeRequest. Consumer requests, when
 * TicketGuardCore.getHeaders returns a route, lose their target header and gain the route headers.
 * Unbound requests pass through unchanged.
 */
package jaldalix.optional.aweme

import android.util.Pair
import com.bytedance.android.sdk.bdticketguard.TicketGuardInjectManager
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import jaldalix.optional.aweme.RequestParams.toPairList
import jaldalix.optional.aweme.RequestParams.toTTNetHeaders

/**
 * 票据保全上下行拦截器
 */
class TicketGuardInterceptor : Interceptor {

    /**
     *  上下行拦截（Consumer：上行添加header；Provider：上行添加header，下行解析header）
     *  1：判断请求消费端/提供端
     *  2：Provider 服务调用
     *  3：Consumer 服务调用
     */
    override fun intercept(chain: Interceptor.Chain): SsResponse<*> {
        val req = chain.request()

        val headers = req.headers
        val headerMap: MutableMap<String?, Header?> = buildHeaderMap(headers)
        val type: Endpoint = resolveRequestType(chain, headerMap)
        // Unbound requests are not logged, so only ticket-guard traffic appears in the log.
        if (type !is Endpoint.Unbound) {
            TicketGuardCore.instance.log("intercept: req.path=" + req.path + ",type=" + type)
        }
        return when (type) {
            is Endpoint.Provider -> handleProvider(chain, type.type)
            is Endpoint.Consumer -> handleConsumer(chain, type.target)
            is Endpoint.Unbound -> chain.proceed(req)
        }
    }


    private fun buildHeaderMap(headers: MutableList<Header>?): MutableMap<String?, Header?> {
        val result: MutableMap<String?, Header?> = LinkedHashMap()
        if (headers?.isEmpty() == false) {

            // A null or empty header list gives an empty map. When a name repeats, the later
            // header replaces the earlier one, and lookups match names case-sensitively.
            for (header in headers) {
                val key: String = header.name
                result[key] = header
            }
        }
        return result
    }

    /**
     * 请求类型判断
     */
    private fun resolveRequestType(
        chain: Interceptor.Chain,
        headerMap: MutableMap<String?, Header?>
    ): Endpoint {
        // The explicit tag header wins. Injectors are asked only when it is missing or empty, and
        // the first non-empty answer ends the loop.
        var type = headerMap.get("bd-ticket-guard-tag")?.value
        if (type.isNullOrEmpty()) {
            for (injector in TicketGuardInjectManager.providerInjectorSet) {
                type = injector.provide(chain)
                if (!type.isNullOrEmpty()) {
                    break
                }
            }
        }

        // Provider is checked first, so a request carrying both a tag and a target is handled as
        // Provider.
        if (!type.isNullOrEmpty()) {
            return Endpoint.Provider(type)
        }

        // Same pattern for the target: the header first, then each consumer injector's
        // extractAccessToken until one is non-empty.
        var target = headerMap.get("bd-ticket-guard-target")?.value
        if (target.isNullOrEmpty()) {
            for (injector in TicketGuardInjectManager.consumerInjectorSet) {
                target = injector.extractAccessToken(chain)
                if (!target.isNullOrEmpty()) {
                    break
                }
            }
        }

        if (!target.isNullOrEmpty()) {
            return Endpoint.Consumer(target)
        }
        return Endpoint.Unbound
    }

    /**
     * 提供方请求处理
     * 1：请求前获取端上请求参数，添加固定header参数
     * 2：请求后获取签名信息，做端上验证
     */
    private fun handleProvider(chain: Interceptor.Chain, providerType: String): SsResponse<*> {
        TicketGuardCore.instance.log("handleProvider: start")
        val request = chain.request()

        val providerContent = TicketGuardCore.instance.getSettings()

        // Settings headers are appended after the request's own headers, so the list passed to the
        // builder holds both.
        val providerContentHeaders = providerContent.headers
        val headers = request.headers
        val reqHeaders: MutableList<Header?> = ArrayList<Header?>(headers)
        val req: Request
        if (providerContentHeaders != null) {
            reqHeaders.addAll(providerContentHeaders.toTTNetHeaders())
            req = request.newBuilder().headers(reqHeaders).build()
        } else {
            req = request
        }

        // The timing spans chain.proceed, so it includes every later interceptor and the network
        // call.
        val startTiming = System.currentTimeMillis()
        //发起请求
        val response = chain.proceed(req)
        val duration = System.currentTimeMillis() - startTiming
        TicketGuardCore.instance.log("handleProvider: provider request respond.")

        // Response headers are reported only after the response arrives; the response itself is
        // returned unchanged.
        val resHeaders = response.headers() as List<Header>
        // The descriptor's getters read values captured here: the original request's path (empty
        // when null), the settings' requestCert, the measured duration and the tag found by
        // resolveRequestType.
        TicketGuardCore.instance.executeRequest(object : ProviderDescriptor {
            override val path: String
                get() = request.path ?: ""

            override val requestCert: String?
                get() = providerContent.requestCert

            override val duration: Long
                get() = duration

            override val type: String
                get() = providerType

        }, resHeaders.toPairList())

        return response
    }

    /**
     * 消费方请求处理
     * 移除 target header，添加路由 header 后发起请求
     */
    private fun handleConsumer(chain: Interceptor.Chain, routeTarget: String): SsResponse<*> {
        TicketGuardCore.instance.log("handleConsumer: start")
        val request = chain.request()
        val headers = request.headers
        // The removal below works on this copy, not on the request's own header list.
        val reqHeaders: MutableList<Header> = ArrayList(headers)
        val iterator = reqHeaders.iterator()
        // Drops every header named exactly bd-ticket-guard-target, matched case-sensitively. This
        // stripped list is used only if a route comes back below; a null route sends the original
        // request as is.
        while (iterator.hasNext()) {
            val header = iterator.next()
            if (header?.name == "bd-ticket-guard-target") {
                iterator.remove()
            }
        }

        // Route headers come from TicketGuardCore for this path and the target found by
        // resolveRequestType.
        val route: List<Pair<String, String>>? =
            TicketGuardCore.instance.getHeaders(object : RouteInfo {
                override val path: String
                    get() = request.path ?: ""

                override val target: String
                    get() = routeTarget
            })

        val req: Request
        if (route != null) {
            reqHeaders.addAll(route.toTTNetHeaders())
            req = request.newBuilder().headers(reqHeaders).build()
        } else {
            req = request
        }

        return chain.proceed(req)
    }

}
