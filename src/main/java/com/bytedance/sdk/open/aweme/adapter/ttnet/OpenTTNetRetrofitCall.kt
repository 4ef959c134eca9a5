package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody
import com.bytedance.ttnet.http.RequestContext
import com.bytedance.ttnet.utils.RetrofitUtils

class OpenTTNetRetrofitCall(private val openRequest: OpenHostRequest) : IOpenHostNetCall {
    private var mCall: Call<*>? = null
    private var mSSResponse: SsResponse<*>? = null
    private var mThrowable: Throwable? = null

    /**
     * Building the call never throws: any failure is kept in mThrowable and reported by execute()
     * as a -1 response.
     */
    init {
        try {
            var method = openRequest.method
            // A null or empty method defaults to GET; matching below is case-sensitive, so "get"
            // reaches the else branch and fails.
            if (method.isNullOrEmpty()) {
                method = "GET"
            }
            val headers = openRequest.headers
            val headerList = OpenTTNetHelper.convertHeaders(headers)
            val addCommonParam = openRequest.addHostCommonParams()

            val queries: MutableMap<String, String> = HashMap()
            // parseUrl splits the URL into base and relative parts and fills queries with its
            // query parameters, so they are sent as a separate map.
            val pair = UrlUtils.parseUrl(openRequest.url, queries)
            val baseUrl = pair.first
            val relativeUrl = pair.second

            val requestContext = RequestContext().apply {
                timeout_connect = openRequest.connectTimeOut
                timeout_read = openRequest.readTimeOut
                timeout_write = openRequest.writeTimeOut
                // force_handle_response is set so that error status codes come back as a response
                // rather than only as an exception.
                force_handle_response = true
            }

            // A null service from createSsService becomes a stored failure, not a crash.
            val ttNetApi = generateTTNetApi(baseUrl) ?: throw RuntimeException("generateTTNetApi Failed")
            val responseStreaming = openRequest.isResponseStreaming
            val requestBody: TypedOutput? = openRequest.requestBody?.let {
                OpenTypeOutputWrapper(it)
            }
            val response = when (method) {
                "GET" -> {
                    // The first argument Int.MAX_VALUE is passed unchanged for every method.
                    if (responseStreaming) ttNetApi.getStream(
                        Int.MAX_VALUE,
                        relativeUrl,
                        queries,
                        headerList,
                        requestContext,
                        addCommonParam
                    ) else ttNetApi.get(
                        Int.MAX_VALUE,
                        relativeUrl,
                        queries,
                        headerList,
                        requestContext,
                        addCommonParam
                    )
                }
                "POST" -> {
                    // POST, PUT, PATCH and DELETE always send a body; with none supplied an empty
                    // byte array is used.
                    if (responseStreaming) ttNetApi.postStream(
                        Integer.MAX_VALUE,
                        relativeUrl,
                        queries,
                        requestBody ?: generateDefaultRequestBody(),
                        headerList,
                        requestContext,
                        addCommonParam
                    ) else ttNetApi.post(
                        Integer.MAX_VALUE,
                        relativeUrl,
                        queries,
                        requestBody?: generateDefaultRequestBody(),
                        headerList,
                        requestContext,
                        addCommonParam
                    )
                }
                "DELETE" -> ttNetApi.delete(
                    Integer.MAX_VALUE,
                    relativeUrl,
                    queries,
                    requestBody?: generateDefaultRequestBody(),
                    headerList,
                    requestContext,
                    addCommonParam
                )
                "PUT" -> {
                    if (responseStreaming) ttNetApi.putStream(
                        Integer.MAX_VALUE,
                        relativeUrl,
                        queries,
                        requestBody?: generateDefaultRequestBody(),
                        headerList,
                        requestContext,
                        addCommonParam
                    ) else ttNetApi.put(
                        Integer.MAX_VALUE,
                        relativeUrl,
                        queries,
                        requestBody?: generateDefaultRequestBody(),
                        headerList,
                        requestContext,
                        addCommonParam
                    )
                }
                "PATCH" -> ttNetApi.patch(
                    Integer.MAX_VALUE,
                    relativeUrl,
                    queries,
                    requestBody?: generateDefaultRequestBody(),
                    headerList,
                    requestContext,
                    addCommonParam
                )
                "HEAD" -> ttNetApi.head(
                    Integer.MAX_VALUE,
                    relativeUrl,
                    queries,
                    headerList,
                    requestContext,
                    addCommonParam
                )
                "OPTIONS" -> ttNetApi.options(
                    Integer.MAX_VALUE,
                    relativeUrl,
                    queries,
                    headerList,
                    requestContext,
                    addCommonParam
                )
                "TRACE" -> ttNetApi.trace(
                    Integer.MAX_VALUE,
                    relativeUrl,
                    queries,
                    headerList,
                    requestContext,
                    addCommonParam
                )
                "CONNECT" -> ttNetApi.connect(
                    Integer.MAX_VALUE,
                    relativeUrl,
                    queries,
                    headerList,
                    requestContext,
                    addCommonParam
                )
                else -> {
                    // Unsupported method names end up as a stored failure reported through
                    // execute().
                    throw RuntimeException("call need method")
                }
            }
            // Only the call object is kept here; no request is sent until execute().
            mCall = response
        } catch (e: Exception) {
            mThrowable = e
        }
    }

    /**
     * Each call creates a service bound to the given base URL.
     */
    fun generateTTNetApi(baseUrl: String): OpenTTNetRetrofitApi? =
        RetrofitUtils.createSsService(baseUrl, OpenTTNetRetrofitApi::class.java)

    private fun generateDefaultRequestBody(): TypedOutput? = TypedByteArray(null, byteArrayOf())

    override fun cancel() {
        mCall?.cancel()
    }

    override fun getRequest(): OpenHostRequest {
        return openRequest
    }

    override fun execute(): OpenHostResponse {
        // A null mCall means construction failed, so the stored throwable is reported instead.
        if (mCall != null) {
            try {
                val ssResponse = mCall!!.execute() as SsResponse<*>
                mSSResponse = ssResponse
                val headers = ssResponse.headers()
                val bdpHeaders = OpenTTNetHelper.convertHeaders(headers)
                // Error responses still expose their body, read from errorBody().
                val body = if (ssResponse.isSuccessful()) ssResponse.body() else ssResponse.errorBody()
                val bdpBody =
                    if (body is TypedInput) OpenResponseBody(
                        body.mimeType(),
                        body.length(),
                        body.`in`()
                    ) else null
                return OpenHostResponse(
                    ssResponse.code(), ssResponse.raw().reason,
                    ssResponse.raw().url, bdpHeaders, bdpBody, null
                )
            } catch (e: HttpResponseException) {
                //响应错误
                val errMsg = "" + e.javaClass + ": " + e.message
                return OpenHostResponse(
                    e.statusCode,
                    "$errMsg, ${e.statusCode}",
                    openRequest.url,
                    OpenNetHeaders.empty,
                    null,
                    e
                )
            } catch (e: CronetIOException) {
                //cronet 错误
                val errMsg = "" + e.javaClass + ": " + e.message
                return OpenHostResponse(
                    e.getStatusCode(),
                    "$errMsg, ${e.getStatusCode()}",
                    openRequest.url,
                    OpenNetHeaders.empty,
                    null,
                    e
                )
            } catch (e: Exception) {
                // Any other failure is reported with code -1 and the exception attached.
                val errMsg = "" + e.javaClass + ": " + e.message
                return OpenHostResponse(
                    -1,
                    "$errMsg, ${-1}",
                    openRequest.url,
                    OpenNetHeaders.empty,
                    null,
                    e
                )
            }
        } else {
            // mThrowable may be null here, producing text like "null: null, -1".
            val errMsg = "" + mThrowable?.javaClass + ": " + mThrowable?.message
            return OpenHostResponse(
                -1,
                "$errMsg, ${-1}",
                openRequest.url,
                OpenNetHeaders.empty,
                null,
                mThrowable
            )
        }
    }
}
