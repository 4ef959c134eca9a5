/*
 * Obtains an access ticket for one client key and open id in two steps. First it asks the host's
 * OpenHostTicketService for an access code, blocking for up to TIMEOUT_SECONDS. It then posts that
 * code to the ticket endpoint with headers from the TicketGuard service, and hands the response
 * headers back to that service, which produces the ticket. The companion map keeps one task per
 * "clientKey-openId" key, and execute queues every callback, so concurrent callers share a single
 * fetch and its result. A successful ticket is saved through TicketManager before any callback
 * runs, and the whole fetch runs on the thread that called submit.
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
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import com.bytedance.sdk.open.aweme.utils.LogUtils
import jaldalix.optional.aweme.ProviderDescriptor
import jaldalix.optional.aweme.TicketGuard
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AccessTicketRequestTask(
    private val clientKey: String,
    private val openId: String
) {

    /**
     * Set to STATUS_RUNNING only inside synchronized(this), so for each task only one caller at a
     * time moves it from idle to running and performs the fetch.
     */
    @Volatile
    private var state = STATUS_IDLE
    /**
     * Callbacks wait here until a fetching thread drains them; one that is added while a fetch
     * runs gets that fetch's result.
     */
    private val callbacks: ConcurrentLinkedQueue<OpenCallback<AccessTicketData>?> =
        ConcurrentLinkedQueue()

    /**
     * Second step: trades the access code for a ticket. Each failure it checks is returned as an
     * error OpenResult rather than thrown. The checks run in order: client key, guard service,
     * provider headers, HTTP status, then the server's error fields.
     */
    private fun requestAccessTicket(
        clientKey: String,
        openId: String,
        accessCode: String
    ): OpenResult<AccessTicketData> {
        LogUtils.i(TAG, "requestAccessTicket start")
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "requestAccessTicket clientKey is empty")
            return OpenResult<AccessTicketData>(40004, "clientKey is empty")
        }
        // Without the guard service no request is sent, because both the headers and the ticket
        // itself come from it.
        val service = TicketGuard.service
        if (service == null) {
            LogUtils.e(TAG, "TicketGuardService is null")
            return OpenResult<AccessTicketData>(40002, "TicketGuardService is null")
        }
        val settings = service.getSettings()
        // component1() is the first component of the settings value; it is only passed on as
        // requestCert in the descriptor below.
        val cert = settings.component1()
        val headerList = settings.headers ?: return run {
            LogUtils.e(TAG, "requestAccessTicket providerHeaders is null")
            OpenResult<AccessTicketData>(41102, "providerHeaders is null")
        }
        // The clock starts before header copying and the POST, so duration covers copying, the
        // network call and response parsing up to timeEnd.
        val timeStart: Long = System.currentTimeMillis()
        val providerHeaders: MutableMap<String, String> = HashMap()
        // Null pairs are skipped; if a header name repeats, the HashMap keeps the last value.
        for (pair in headerList) {
            if (pair != null) {
                providerHeaders[pair.first] = pair.second
            }
        }
        val providerParams: MutableMap<String, String?> = HashMap()
        providerParams["access_code"] = accessCode

        val builder = OpenNetworkManager.with(DouYinSdkContext.inst().context)
            .postUrlEncode(
                "https://open-client.douyin.com/passport/open/get_access_ticket/",
                providerHeaders,
                providerParams,
                false
            )
        // A null builder, a failed status or a null body all fall through to the "response error"
        // result at the end. Only a body whose JSON is null gets "body is null".
        if (builder != null && builder.isSuccessful()) {
            val body = builder.body
            if (body != null) {
                val dataJson = body.jsonBody()
                if (dataJson != null) {
                    val message = dataJson.optString("message", "")
                    val data = dataJson.optJSONObject("data")
                    // Success needs message to be exactly "success" plus a data object. Even then
                    // a non-zero error_code inside data is a failure, and a missing error_code
                    // reads as 0.
                    if (TextUtils.equals(message, "success") && data != null) {
                        val errorCode = data.optInt("error_code")
                        val errorMsg = data.optString("description")
                        // expire_time is kept as the server sends it, or 0 if absent, and is
                        // stored unconverted in AccessTicketData.
                        val expireTime = data.optLong("expire_time")
                        if (errorCode != 0) {
                            LogUtils.e(
                                TAG,
                                "error_code=" + errorCode + " error_msg=" + errorMsg + " logid=" + builder.headers.logId
                            )
                            return OpenResult<AccessTicketData>(errorCode, errorMsg)
                        } else {
                            // The ticket is not read from the JSON body. The response headers are
                            // repacked as Pairs and given to executeRequest, which returns the
                            // ticket.
                            val response = builder.headers
                            val providerHeaders1 = ArrayList<Pair<String?, String?>>()
                            for (header in response.headerList) {
                                val name = header.name
                                val value = header.value
                                providerHeaders1.add(Pair(name, value))
                            }
                            val timeEnd = System.currentTimeMillis()
                            // The getters capture timeStart, timeEnd and cert. For example,
                            // timeStart 1000 and timeEnd 1350 give a duration of 350 ms.
                            val descriptor: ProviderDescriptor = object : ProviderDescriptor {
                                override val duration: Long
                                    get() = timeEnd - timeStart

                                override val requestCert: String?
                                    get() = cert

                                override val type: String
                                    get() = REQUEST_TYPE

                                override val path: String
                                    get() = REQUEST_PATH
                            }
                            val ticketResult = service.executeRequest(descriptor, providerHeaders1)
                            // The ticket itself is never logged; only "***" or null shows whether
                            // one came back.
                            LogUtils.i(
                                TAG,
                                "requestAccessTicket success. ticket=" + (if (ticketResult?.ticket == null) null else "***") + " expireTime=" + expireTime
                            )
                            return if (ticketResult == null || TextUtils.isEmpty(ticketResult.ticket)) {
                                OpenResult<AccessTicketData>(
                                    41102,
                                    "ticket is empty"
                                )
                            } else {
                                val ticket = ticketResult.ticket
                                // The update time is kept in seconds by integer division, for
                                // example 12345678 ms becomes 12345.
                                val updateTimeStamp = System.currentTimeMillis() / 1000
                                val ticketData =
                                    AccessTicketData(clientKey, openId, ticket, expireTime, updateTimeStamp)
                                // 保存ticket
                                TicketManager.getInstance().saveAccessTicket(ticketData)
                                OpenResult<AccessTicketData>(0, "success", ticketData)
                            }
                        }
                    } else {
                        // When message is not "success" or data is missing, data's own error
                        // fields are used if data exists. Otherwise the server message, "" if
                        // absent, is returned with 41102.
                        return if (data != null) {
                            val errorMsg = data.optString("description")
                            val errorCode = data.optInt("error_code")
                            LogUtils.e(
                                TAG,
                                "error_code=" + errorCode + " error_msg=" + errorMsg + " logid=" + builder.headers.logId
                            )
                            OpenResult<AccessTicketData>(errorCode, errorMsg)
                        } else {
                            OpenResult<AccessTicketData>(41102, message)
                        }
                    }
                } else {
                    return OpenResult<AccessTicketData>(40005, "body is null")
                }
            }
        }
        LogUtils.e(TAG, "request  code to ticket error")
        return OpenResult<AccessTicketData>(40005, "response error")
    }

    /**
     * First step: both ticket services must be registered in OpenServiceManager. The host service
     * supplies the access code that requestAccessTicket exchanges.
     */
    private fun fetchAccessTicket(): OpenResult<AccessTicketData> {
        val hostTicketService = OpenServiceManager.getInst()
            .getService(OpenHostTicketService::class.java)
        if (hostTicketService == null) {
            LogUtils.e(TAG, "hostTicketService is null")
            return OpenResult<AccessTicketData>(
                40003,
                "please implement OpenHostTicketService"
            )
        }
        val sdkTicketService = OpenServiceManager.getInst()
            .getService(OpenSdkTicketService::class.java)
        if (sdkTicketService == null) {
            LogUtils.e(TAG, "sdkTicketService is null")
            return OpenResult<AccessTicketData>(
                40002,
                "please init sdk"
            )
        }

        var accessCode: String? = null
        try {
            // The latch and the one-slot array turn the host's asynchronous callback into a
            // blocking call. The slot holds either the success or the failure result.
            val latch = CountDownLatch(1)
            val errResults = arrayOfNulls<OpenResult<*>>(1)

            LogUtils.i(TAG, "requestAccessCode start")
            hostTicketService.requestAccessCode(clientKey, openId, object : OpenCallback<String?> {
                override fun onSuccess(accessCode: String?) {
                    errResults[0] =
                        OpenResult<String?>(0, "success", accessCode)
                    latch.countDown()
                }

                override fun onFail(errCode: Int, msg: String) {
                    errResults[0] = OpenResult<String?>(errCode, msg)
                    latch.countDown()
                }
            })

            // await returns on countDown or after TIMEOUT_SECONDS, and its return value is
            // ignored. A timeout is detected only by the slot still being null below. A callback
            // that arrives later writes to a slot nobody reads.
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            LogUtils.i(TAG, "requestAccessCode end")

            if (errResults[0] == null) {
                return OpenResult<AccessTicketData>(
                    41102,
                    "requestAccessCode timeout,please check requestAccessCode."
                )
            }
            val result = errResults[0]!!
            if (result.errCode != 0) {
                return OpenResult<AccessTicketData>(result.errCode, result.msg)
            }
            // The slot is typed OpenResult<*>, so the code has to be cast back to String.
            accessCode = result.data as String?
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            return OpenResult<AccessTicketData>(
                41102,
                "requestAccessCode " + e.message
            )
        }

        // A null or empty code stops before any network call. Exceptions from requestAccessTicket
        // become 41102 with the exception message.
        return if (accessCode == null || TextUtils.isEmpty(accessCode)) {
            OpenResult<AccessTicketData>(
                41102,
                "access_code is empty"
            )
        } else try {
            requestAccessTicket(clientKey, openId, accessCode)
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            OpenResult<AccessTicketData>(41102, e.message)
        }
    }

    /**
     * Runs synchronously on the caller's thread. Only the caller that finds the task idle does the
     * fetch; later callers return at once, and their callbacks run on the fetching thread.
     */
    fun execute(callback: OpenCallback<AccessTicketData>?) {
        LogUtils.i(TAG, "start. clientKey=$clientKey openId=$openId")
        synchronized(this) {
            // The callback is queued before the running check, so a caller that arrives mid-fetch
            // is served by the current fetch's drain loop.
            callbacks.add(callback)
            if (state == STATUS_RUNNING) {
                LogUtils.d(TAG, "AccessTicketRequestTask is running")
                return
            }

            state = STATUS_RUNNING
        }
        var result: OpenResult<AccessTicketData>
        try {
            // Failures from fetchAccessTicket already come back as results. Anything it throws is
            // still turned into a 41102 failure, so the idle reset below is reached.
            result = fetchAccessTicket()
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            result = OpenResult<AccessTicketData>(41102, e.message)
        }
        // Set back to idle before callbacks run, so a new execute can start a fresh fetch while
        // this loop is still notifying. A callback queued after this point is drained by this loop
        // or by the fetch it started, once.
        synchronized(this) {
            state = STATUS_IDLE
        }

        LogUtils.i(TAG, "end. clientKey=$clientKey openId=$openId")

        // Every queued callback gets the same result on this thread, in the order they were
        // queued, until the queue is empty.
        while (true) {
            val accessTicketDataOpenCallback = callbacks.poll() ?: break
            if (result.isSuccess) {
                accessTicketDataOpenCallback.onSuccess(result.data)
            } else {
                accessTicketDataOpenCallback.onFail(
                    result.errCode,
                    if (result.msg == null) "" else result.msg!!
                )
            }
        }
    }

    companion object {

        private const val TAG = "AccessTicketRequestTask"

        private const val REQUEST_TYPE = "open_sdk_get_access_ticket"

        private const val REQUEST_PATH = "/passport/open/get_access_ticket/"

        private const val TIMEOUT_SECONDS = 60L

        private const val STATUS_IDLE = 0
        private const val STATUS_RUNNING = 1

        /**
         * Holds one shared task per key; nothing in this class removes an entry, so a task object
         * is reused for every later submit with the same key.
         */
        private val tasks: ConcurrentHashMap<String, AccessTicketRequestTask> =
            ConcurrentHashMap(1)

        private fun buildTaskKey(clientKey: String, openId: String): String {
            // Joins the two values with a hyphen, so "abc" and "u1" give "abc-u1". Pairs whose
            // hyphens line up, such as ("a-b","c") and ("a","b-c"), give the same key and share
            // one task.
            return "$clientKey-$openId"
        }

        /**
         * Runs the shared task for this client key and open id; callers arriving
         * while it is running are notified with its result.
         */
        fun submit(
            clientKey: String,
            openId: String,
            callback: OpenCallback<AccessTicketData>?
        ) {
            val taskKey = buildTaskKey(clientKey, openId)
            if (tasks[taskKey] == null) {
                // The check is repeated under the class lock so two first callers cannot each
                // create and store a different task. The unlocked reads rely on ConcurrentHashMap.
                synchronized(AccessTicketRequestTask::class.java) {
                    if (tasks[taskKey] == null) {
                        val requestTask = AccessTicketRequestTask(clientKey, openId)
                        tasks[taskKey] = requestTask
                    }
                }
            }
            val task = tasks[taskKey]
            if (task == null) {
                LogUtils.i(
                    TAG,
                    "task == null. clientKey=$clientKey openId=$openId"
                )
                callback?.onFail(40001, "requestTask is null")
                return
            }
            // Blocks until the fetch ends if this caller starts it. Otherwise it returns after
            // queuing the callback.
            task.execute(callback)
        }
    }
}
