/*
 * Interceptor that adds ticket headers to requests marked by useTicketType and retries when the
 * server rejects the ticket. intercept picks the client-ticket or access-ticket path. Each path
 * asks OpenSdkTicketService for extra headers for the URL path, sends a copy of the request
 * carrying them and the ticket as access-token, and checks err_no in the response. On 28001008 or
 * 28001003 it removes the cached ticket and calls itself with retryCount minus one. Starting from
 * 1, a request goes out at most twice per path, and the second response is returned even if
 * rejected again.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenException
import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenInterceptor
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.utils.LogUtils

class TicketRetryInterceptor : OpenInterceptor {

    private val TAG = "TicketOpenInterceptor"

    private fun retryWithAccessTicket(
        chain: OpenInterceptor.Chain,
        request: OpenHostRequest,
        retryCount: Int
    ): OpenHostResponse {
        LogUtils.d(TAG, "retryRequestAccessTicket request=$request retryCount=$retryCount")

        // Both ids must be non-empty; otherwise OpenException 40004 is thrown before any header
        // lookup or network call.
        if (TextUtils.isEmpty(request.clientKey) || TextUtils.isEmpty(request.openId)) throw OpenException(
            40004,
            "clientKey or openId is empty"
        )

        val service = OpenServiceManager.getInst()
            .getService(OpenSdkTicketService::class.java)
        // The header lookup is keyed by the URL path only; if the path cannot be extracted, "" is
        // passed.
        val headerResult = service.getHeaderForAct(
            request?.clientKey,
            request?.openId,
            extractPath(request?.url) ?: ""
        )
        // A null or failed header result aborts the call with OpenException, carrying the
        // service's own code and message when it failed.
        if (headerResult == null) throw OpenException(
            40002,
            "getHeaderForAct is empty"
        )
        if (!headerResult.isSuccess) throw OpenException(
            headerResult.errCode,
            headerResult.msg
        )

        val newRequest = OpenHostRequest.Builder(request)
        // Headers are added only when data is a list, and each element is read as an
        // android.util.Pair of strings.
        if (headerResult.data is MutableList<*>) {
            (headerResult.data as MutableList<Pair<String, String>>?)?.forEach {
                newRequest.addHeader(it.first, it.second);
            }
        }
        // Any access-token already on the request is removed first so that only the value added
        // next is sent under that name.
        newRequest.removeHeader("access-token")
        newRequest.addHeader(
            "access-token",
            service.getAccessTicket(request?.clientKey ?: "", request?.openId)
        )

        val openHostResponse = chain.proceed(newRequest.build())
        LogUtils.d(
            TAG,
            "retryRequestAccessTicket openHostResponse=$openHostResponse retryCount=$retryCount"
        )

        // Only a successful response with a JSON body is inspected. A missing err_no reads as
        // -1000, which matches neither rejection code, so the response is returned unchanged.
        if (openHostResponse.isSuccessful && openHostResponse.body != null && openHostResponse.body.jsonBody() != null) {
            val errorNo: Int = openHostResponse.body.jsonBody().optInt("err_no", -1000)
            // the ticket was rejected: drop the cached one and try again while retries are left
            if (errorNo == 28001008 || errorNo == 28001003) {
                OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
                    ?.removeAccessTicket(request.clientKey, request.openId)
                // For example, the first call has count 1, so a rejection retries with 0. A second
                // rejection again removes the ticket but returns that response.
                return if (retryCount > 0) {
                    retryWithAccessTicket(chain, request, retryCount - 1)
                } else {
                    openHostResponse
                }
            }
        }

        return openHostResponse
    }

    private fun extractPath(url: String?): String? {
        return try {
            Uri.parse(url).path
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same flow as the access-ticket path, keyed by client key alone. There is no emptiness check
     * first, and a missing client ticket is sent as "".
     */
    private fun retryWithClientTicket(
        chain: OpenInterceptor.Chain,
        request: OpenHostRequest,
        retryCount: Int
    ): OpenHostResponse {
        LogUtils.d(TAG, "retryRequestClientTicket request=$request retryCount=$retryCount")

        val service = OpenServiceManager.getInst()
            .getService(OpenSdkTicketService::class.java)
        // The header lookup here goes through getHeaderForCTKWithRefresh and takes no open id.
        val headerResult = service.getHeaderForCTKWithRefresh(
            request?.clientKey,
            extractPath(request?.url) ?: ""
        )
        if (headerResult == null) throw OpenException(
            40002,
            "getConsumerHeaderForCTK is empty"
        )
        if (!headerResult.isSuccess) throw OpenException(headerResult.errCode, headerResult.msg)

        val newRequest = OpenHostRequest.Builder(request)
        if (headerResult.data is MutableList<*>) {
            (headerResult.data as MutableList<Pair<String, String>>?)?.forEach {
                newRequest.addHeader(it.first, it.second);
            }
        }
        newRequest.removeHeader("access-token")
        newRequest.addHeader(
            "access-token",
            service.getClientTicket(request?.clientKey) ?: ""
        )

        val openHostResponse = chain.proceed(newRequest.build())
        LogUtils.d(
            TAG,
            "retryRequestClientTicket openHostResponse=$openHostResponse retryCount=$retryCount"
        )

        if (openHostResponse.isSuccessful && openHostResponse.body != null && openHostResponse.body.jsonBody() != null) {
            val errorNo: Int = openHostResponse.body.jsonBody().optInt("err_no", -1000)
            // the ticket was rejected: drop the cached one and try again while retries are left
            if (errorNo == 28001008 || errorNo == 28001003) {
                // Only the client ticket for this client key is removed before the retry.
                OpenServiceManager.getInst().getService(OpenSdkTicketService::class.java)
                    ?.removeClientTicket(request.clientKey)
                return if (retryCount > 0) {
                    retryWithClientTicket(chain, request, retryCount - 1)
                } else {
                    openHostResponse
                }
            }
        }

        return openHostResponse
    }

    /**
     * A null chain fails at once with OpenException -1.
     */
    override fun intercept(chain: OpenInterceptor.Chain?): OpenHostResponse {
        if (chain == null) throw OpenException(-1, "chain is null")
        val request = chain.request()

        // ticket type 4: client ticket, 2: access ticket
        return if (request.useTicketType == 4) {
            retryWithClientTicket(chain, request, 1)
        } else if (request.useTicketType == 2) {
            retryWithAccessTicket(chain, request, 1)
        } else {
            // Requests of any other ticket type pass through unchanged, with no headers added and
            // no retry.
            chain.proceed(chain.request())
        }
    }
}
