/*
 * Fetches a client ticket for a client key in two blocking steps: it first asks the host's
 * OpenHostTicketService for a client code, then posts that code to the get_client_ticket endpoint.
 * TicketGuard supplies the request headers and turns the response headers into the ticket. The
 * companion keeps one task per client key. Concurrent callers on the same key queue their
 * callbacks while a single call performs the fetch. When the fetch ends, that call delivers the
 * one result to every queued callback. All work runs on the caller's thread, which can block for
 * up to 100 seconds waiting for the client code.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.text.TextUtils
import android.util.Pair
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager
import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService
import com.bytedance.sdk.open.aweme.core.OpenResult
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.utils.LogUtils
import jaldalix.optional.aweme.ProviderContent
import jaldalix.optional.aweme.ProviderDescriptor
import jaldalix.optional.aweme.TicketGuard
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ClientTicketRequestTask {

    @Volatile private var state = STATE_IDLE
    /**
     * Holds the callbacks of every caller of this task. Whichever call performed the fetch polls
     * them all.
     */
    private val callbacks = ConcurrentLinkedQueue<OpenCallback<String>>()

    private fun refreshTicket(clientKey: String, callback: OpenCallback<String>?) {
        LogUtils.i(TAG, "start. clientKey=$clientKey")

        if (callback != null) {
            callbacks.add(callback)
        }

        // Only one caller moves the state to running. A second caller arriving meanwhile returns
        // after queuing its callback, so it receives the first caller's result.
        synchronized(this) {
            if (state == STATE_RUNNING) {
                LogUtils.d(TAG, "freshClientTicket is running")
                return
            }
            state = STATE_RUNNING
        }

        // An exception escaping the fetch becomes error 41002 carrying the exception message, so
        // queued callbacks are still answered.
        val result = try {
            fetchTicket(clientKey)
        } catch (e: Exception) {
            OpenResult<String>(41002, e.message)
        }
        // The state goes back to idle before the queue is drained. A caller arriving during the
        // drain therefore starts a fresh fetch, and both calls poll the same queue.
        state = STATE_IDLE
        LogUtils.i(TAG, "end. clientKey=$clientKey")
        // For example, three callers during one fetch leave three queued callbacks, and all three
        // get the same result here. A null ticket or message is passed on as an empty string.
        while (true) {
            val cb = callbacks.poll() ?: break
            if (result.isSuccess) {
                cb.onSuccess(result.data ?: "")
            } else {
                cb.onFail(result.errCode, result.msg ?: "")
            }
        }
    }

    /**
     * get client_ticket
     */
    private fun fetchTicket(clientKey: String): OpenResult<String> {
        // Missing host service yields 40003 and missing SDK service yields 40002, before any
        // network work.
        val hostTicketService = OpenServiceManager.getInst()
                .getService(OpenHostTicketService::class.java)

        if (hostTicketService == null) {
            LogUtils.e(TAG, "hostTicketService is null")
            return OpenResult(40003, "please implement OpenHostTicketService")
        }

        val sdkTicketService = OpenServiceManager.getInst()
                .getService(OpenSdkTicketService::class.java)

        if (sdkTicketService == null) {
            LogUtils.e(TAG, "sdkTicketService is null")
            return OpenResult(40002, "please init sdk")
        }

        // get client_code
        val clientCode: String
        try {
            LogUtils.i(TAG, "requestClientCode start")
            // The single-slot array and the latch turn the asynchronous requestClientCode callback
            // into a blocking call. The latch is released by the first onSuccess or onFail.
            val latch = CountDownLatch(1)
            val deliverResults = arrayOfNulls<OpenResult<String>>(1)
            hostTicketService.requestClientCode(clientKey, ClientTicketCallback(deliverResults, latch))
            latch.await(100, TimeUnit.SECONDS)
            LogUtils.i(TAG, "requestClientCode end")

            // The return value of await is ignored, so an empty slot is how a 100-second timeout
            // shows up.
            if (deliverResults[0] == null) {
                return OpenResult(41001, "requestClientCode timeout, please check requestClientCode.")
            }

            // A non-zero errCode from the host is passed through unchanged.
            if (deliverResults[0]!!.errCode != 0) {
                return OpenResult(deliverResults[0]!!.errCode, deliverResults[0]!!.getMsg())
            }
            clientCode = deliverResults[0]!!.data as? String ?: ""
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            return OpenResult(41001, "requestClientCode ${e.message}")
        }

        // A successful callback with an empty code is still treated as failure 41001.
        if (TextUtils.isEmpty(clientCode)) {
            return OpenResult(41001, "client_code is empty")
        }

        // exchange ticket

        return try {
            exchangeTicket(clientKey, clientCode)
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            OpenResult(41002, e.message)
        }
    }

    /// 使用客户端 code 换取 client ticket
    private fun exchangeTicket(clientKey: String, clientCode: String): OpenResult<String> {
        LogUtils.i(TAG, "requestClientTicket start")
        // An empty client key stops the request before it reaches TicketGuard or the network.
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "requestClientTicket clientKey is empty")
            return OpenResult(40004, "clientKey is empty")
        }

        val accessGuardService = TicketGuard.service
        if (accessGuardService == null) {
            LogUtils.e(TAG, "TicketGuardService is null")
            return OpenResult(40002, "TicketGuardService is null")
        }

        // 1. 获取 header 信息
        val providerContent: ProviderContent = accessGuardService.getSettings()

        // Takes the first destructured component of the provider content as the request
        // certificate; it is later handed to ClientTicketRequest.
        val (requestCert) = providerContent
        val providerHeaders = providerContent.headers
        if (providerHeaders == null) {
            LogUtils.e(TAG, "requestClientTicket providerHeaders is null")
            return OpenResult(41002, "providerHeaders is null")
        }

        val headers: MutableMap<String, String> = HashMap()
        // Null header pairs are skipped. If a header name repeats, the later value overwrites the
        // earlier one.
        for (header in providerHeaders) {
            if (header != null) {
                val headerName: String = header.first
                val headerVal: String = header.second
                headers[headerName] = headerVal
            }
        }

        // 2. 请求参数
        val params: MutableMap<String, String> = HashMap()
        params["client_code"] = clientCode

        // 3. 请求
        val openNetResponse = OpenNetworkManager.with(DouYinSdkContext.inst().context)
                .postUrlEncode("https://open-client.douyin.com/passport/open/get_client_ticket/", headers, params, false)

        // 4. 解析返回内容
        if (openNetResponse != null
                && openNetResponse.isSuccessful) {
            val body = openNetResponse.body
            if (body != null) {
                val json = body.jsonBody()
                if (json != null) {
                    val message = json.optString("message", "")
                    val dataJson = json.optJSONObject("data")
                    // Success needs both message "success" and a data object. Even then, a
                    // non-zero error_code inside data is returned as the result's code.
                    if (TextUtils.equals(message, "success") && dataJson != null) {
                        val errorCode = dataJson.optInt("error_code")
                        val errorMsg = dataJson.optString("description")
                        if (errorCode == 0) {
                            // only success parse header
                            val headerList = openNetResponse.headers
                            val responseHeaders = ArrayList<Pair<String?, String?>>()
                            for (header in headerList.headerList) {
                                val name: String? = header.name
                                val value: String? = header.value
                                responseHeaders.add(Pair(name, value))
                            }

                            // 获取ticket
                            val ticketResult = accessGuardService.executeRequest(ClientTicketRequest(requestCert), responseHeaders)
                            LogUtils.i(TAG, "requestClientTicket success.")
                            if (ticketResult != null && !TextUtils.isEmpty(ticketResult.ticket)) {
                                val ticket = ticketResult.ticket
                                return OpenResult(0, "success", ticket)
                            }
                            return OpenResult(41002, "ticket is empty")
                        } else {
                            LogUtils.e(TAG, "error_code=$errorCode error_msg=$errorMsg logid=${openNetResponse.headers.logId}")
                            return OpenResult(errorCode, errorMsg)
                        }
                    } else if (dataJson != null) {
                        val errorMsg = dataJson.optString("description")
                        val errorCode = dataJson.optInt("error_code")
                        LogUtils.e(TAG, "error_code=$errorCode error_msg=$errorMsg logid=${openNetResponse.headers.logId}")
                        return OpenResult(errorCode, errorMsg)
                    } else {
                        // With no data object, the server message itself becomes the error text
                        // under 41002.
                        return OpenResult(41002, message)
                    }
                } else {
                    // Reached when the body exists but does not parse as JSON.
                    return OpenResult(40005, "body is null")
                }
            }
        }
        LogUtils.e(TAG, "request client code to ticket error")
        return OpenResult(40005, "response error")
    }

    /**
     * Bridges the host callback to the waiting fetch through a shared slot. A callback arriving
     * after the timeout still writes the slot, but nothing reads it any more.
     */
    class ClientTicketCallback(
            private val results: Array<OpenResult<String>?>,
            private val latch: CountDownLatch)
        : OpenCallback<String> {

        override fun onSuccess(data: String) {
            results[0] = OpenResult(0, "success", data)
            latch.countDown()
        }

        override fun onFail(errCode: Int, msg: String) {
            results[0] = OpenResult(errCode, msg)
            latch.countDown()
        }
    }

    /**
     * Describes the ticket request to TicketGuard with the fixed path and type constants, a
     * duration of 0 and the certificate taken from the provider settings.
     */
    class ClientTicketRequest(private val cert: String?) : ProviderDescriptor {

        override val requestCert: String?
            get() = cert

        override val path: String
            get() = PATH

        override val type: String
            get() = REQUEST_TYPE

        override val duration: Long
            get() = 0
    }

    companion object {
        private const val TAG = "ClientTicketRequestTask"
        private const val STATE_IDLE = 0
        private const val STATE_RUNNING = 1
        /**
         * One task per client key, created lazily. Entries are never removed, so a key's task and
         * its queue live for the whole process.
         */
        private val tasks = ConcurrentHashMap<String, ClientTicketRequestTask>(1)
        private const val REQUEST_TYPE = "open_sdk_get_client_ticket"
        private const val PATH = "/passport/open/get_client_ticket/"

        /**
         * Double-checked creation under the class lock ensures that callers racing on a new key
         * share one task, and therefore share one fetch.
         */
        fun requestTicket(clientKey: String, callback: OpenCallback<String>?) {
            if (tasks[clientKey] == null) {
                synchronized(ClientTicketRequestTask::class.java) {
                    if (tasks[clientKey] == null) {
                        val task = ClientTicketRequestTask()
                        tasks[clientKey] = task
                    }
                }
            }
            val task = tasks[clientKey]
            if (task == null) {
                LogUtils.i(TAG, "task == null. clientKey=$clientKey ")
                callback?.onFail(40001, "requestTask is null")
                return
            }
            task.refreshTicket(clientKey, callback)
        }
    }
}
