/*
 * Fetches the init switch configuration from the server with a form POST, retrying with
 * per-attempt timeouts, and falls back to locally cached data when the fetch fails. start decides
 * whether a request is needed, then either requests at once or waits for a network-available
 * callback. requestInitSwitch runs the attempts on the network IO executor and routes each outcome
 * to onRequestSuccess or onRequestFail. Both store the result in CommonCoreData, tagged dataFrom 1
 * for network or 2 for cache, and notifyCompleted delivers the callback. A successful result is
 * written to the cache that later failures read, and each attempt is reported as an
 * init_switch_result log event.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.base.api.utils.NetworkChangeManager
import com.bytedance.ttgame.tob.common.host.base.api.utils.NetworkChangeReceiver
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 请求初始化开关数据，失败时使用缓存数据
 */
class InitSwitchManager : NetworkChangeReceiver.INetworkAvailable {

    /**
     * start sets this and isAvailable reads it later, so start must run before any network
     * callback reaches this object, or the lateinit access throws.
     */
    private lateinit var context: Context
    private lateinit var onCompleted: () -> Unit
    /**
     * One Gson instance is used for response parsing, cache writing and cache reading.
     */
    private val gson = Gson()

    companion object {
        private const val TAG = "InitSwitch"

        // SYNCHRONIZED mode makes concurrent first calls to getInstance share one created
        // instance.
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InitSwitchManager()
        }

        fun getInstance() = lazyInstance.value

        // 域名 (the game SDK's server, setting dh_gsdk_url, when given)
        private const val INIT_PARAMS_HOST = "https://api.example"
        // buildRequest appends this path to either the configured gsdk domain or INIT_PARAMS_HOST.
        private const val INIT_PARAMS_PATH = "/osdk/gamecp/account/v1/get_sdk_init_params/"
        // Caps the retry loop, and reportResult uses it to flag the final attempt.
        private const val MAX_REQUEST_TIMES = 3 // 最大请求次数
        // The last network result is stored under this key as JSON and read back when a request
        // fails.
        private const val CACHE_KEY = "key_cached_init_switch_data"

        // status code
        private const val STATUS_OK = 0 // 成功
        // Negative codes tell failure kinds apart in the init_switch_result log: -199 for a
        // non-2xx HTTP response, -201 to -203 for thrown IO or JSON errors, and -299 for any other
        // exception.
        private const val ERROR_CODE_REQUEST_FAIL = -199 // 请求失败
        private const val ERROR_CODE_NULL_BODY = -200 // 请求成功但是response body值为空
        private const val ERROR_CODE_IO_EXCEPTION = -201
        private const val ERROR_CODE_JSON_EXCEPTION = -202
        private const val ERROR_CODE_JSON_PARSE = -203
        private const val ERROR_CODE_EXCEPTION = -299
    }

    fun start(context: Context, onCompleted: () -> Unit) {
        this.context = context
        this.onCompleted = onCompleted

        if (CommonCoreData.getInstance().needRequestDataLinkSwitch()) {
            // When offline, the request is deferred until isAvailable(true) arrives, and nothing
            // completes until then.
            if (NetworkChangeReceiver.isNetworkAvailable(context)) {
                requestInitSwitch(context, onCompleted)
            } else {
                // 监听网络变化
                NetworkChangeManager.getInstance().register(context, this)
            }
        } else {
            // Skipping the request still stores InitSwitchData with dataFrom -1 and fires the
            // callback, without reading or writing the cache.
            ALogger.i(TAG, "[initSwitch]No need to request DataLinkSwitch")
            CommonCoreData.getInstance().setInitSwitchData(
                InitSwitchData(dataFrom = -1)
            )
            notifyCompleted(onCompleted)
        }
    }

    /**
     * 对应[NetworkChangeReceiver.INetworkAvailable]，监听网络变化结果
     */
    override fun isAvailable(isAvailable: Boolean) {
        ALogger.i(TAG, "[initSwitch]Network is changed available：${isAvailable}")
        // A false notification is ignored and the listener stays registered. The first true one
        // unregisters before requesting, so a later network change does not start a second
        // request.
        if (isAvailable) {
            NetworkChangeManager.getInstance().unRegisterNetworkChangeReceiver(context, this)
            requestInitSwitch(context, onCompleted)
        }
    }

    /**
     * 请求初始化开关，失败时按超时参数列表重试。
     */
    private fun requestInitSwitch(context: Context, onCompleted: () -> Unit) {
        ALogger.i(TAG, "[initSwitch]Request DataLinkSwitch")
        val startTime = System.currentTimeMillis()
        CommonCoreData.getInstance().sendLog("init_switch_request", null)
        // The whole attempt loop runs off the calling thread, and the request is built once and
        // reused for every attempt.
        AppExecutors.getInstance().networkIO().execute {
            var request: Request = buildRequest(context)
            // One builder is kept and its timeouts are overwritten on each attempt, then a fresh
            // client is built from it for each call.
            val okHttpClient: OkHttpClient.Builder =
                OkHttpClient().newBuilder().retryOnConnectionFailure(true).followRedirects(true)

            // Example: a list of [1000, 3000] gives attempt timeouts of 1000, 3000 and 3000 ms,
            // because attempts beyond the list's length reuse its last value.
            val timeoutList: List<Long> = getConnectTimeoutList()
            // If all MAX_REQUEST_TIMES attempts pass without an early return@execute, the loop
            // falls through to onRequestFail and the cached data is used.
            for (requestTime in 1..MAX_REQUEST_TIMES) {
                // 设置请求超时时间
                val timeout = if (requestTime < timeoutList.size + 1) {
                    // Attempt n (counted from 1) takes index n - 1 while n is within the list
                    // size.
                    timeoutList.get(requestTime - 1)
                }else{
                    timeoutList.last()
                }
                val tryStartTime = System.currentTimeMillis()
                // This stays empty if the call throws before a response arrives, so exception logs
                // then show an empty log id.
                var logId = ""
                try {
                    ALogger.i(TAG, "[initSwitch]Retrying request with timeout: $timeout ms")
                    okHttpClient.connectTimeout(timeout, java.util.concurrent.TimeUnit.MILLISECONDS)
                    okHttpClient.readTimeout(timeout, java.util.concurrent.TimeUnit.MILLISECONDS)
                    okHttpClient.writeTimeout(timeout, java.util.concurrent.TimeUnit.MILLISECONDS)

                    // The synchronous execute blocks this IO thread for up to the set timeouts. An
                    // IOException it throws goes to the catch below, and the next attempt follows.
                    val response = okHttpClient.build().newCall(request).execute()
                    logId = response.headers().get("x-tt-logid").toString()
                    // A 2xx response ends the loop through return@execute unless parsing throws. A
                    // JSONException from JSONObject or a Gson syntax error is caught below, and
                    // the next attempt runs.
                    if (response.isSuccessful) {
                        if (response.body() == null) {
                            // A null body falls back to cached data at once, without retrying.
                            onRequestFail(onCompleted)
                            reportResult(
                                false,
                                ERROR_CODE_NULL_BODY,
                                "Request Fail with RespondBody null",
                                tryStartTime,
                                startTime,
                                requestTime,
                                timeout)
                            ALogger.e(TAG, "[initSwitch]Request Fail with RespondBody null, log_id: $logId")
                            return@execute
                        } else {
                            val responseBodyJsonObject =
                                response.body()?.string()?.let { JSONObject(it) }
                            if (responseBodyJsonObject != null) {
                                // get throws JSONException when status_code is absent, and that
                                // path is retried. The == check uses equals against the Int 0.
                                if (responseBodyJsonObject.get("status_code") == 0) {
                                    // code 为0代表成功，其他则为服务端请求异常
                                    val dataString = responseBodyJsonObject.get("data").toString()
                                    ALogger.i(
                                        TAG,
                                        "[initSwitch]Request Success ,data $dataString, log_id: $logId"
                                    )
                                    // Only the data field is parsed into InitSwitchData, and copy
                                    // tags the result dataFrom = 1.
                                    val initSwitchData =
                                        gson.fromJson(dataString, InitSwitchData::class.java)
                                            .copy(dataFrom = 1)
                                    onRequestSuccess(initSwitchData, onCompleted)
                                } else {
                                    // 请求成功，但是 status_code 不为0
                                    ALogger.w(
                                        TAG,
                                        "[initSwitch]Request Success with status_code！=0, " +
                                                "log_id: $logId responseData: $responseBodyJsonObject"
                                    )
                                    // A non-zero status_code is not retried, and the cached data
                                    // is used instead.
                                    onRequestFail(onCompleted)
                                }
                            }
                        }
                        // This line is reached after both the parsed success and the non-zero
                        // status_code branch, so both are logged with STATUS_OK.
                        reportResult(
                            true,
                            STATUS_OK,
                            "",
                            tryStartTime,
                            startTime,
                            requestTime,
                            timeout)
                        // 请求结束
                        return@execute
                    } else {
                        // A non-2xx response is reported and logged, and the loop moves on to the
                        // next attempt.
                        reportResult(
                            false, ERROR_CODE_REQUEST_FAIL,
                            "网络请求失败,code:[${response.code()}] msg:${response.message()}",
                            tryStartTime,
                            startTime,
                            requestTime,
                            timeout
                        )
                        ALogger.e(
                            TAG,
                            "[initSwitch]Request failed with code: " +
                                    "${response.code()}, log_id: $logId"
                        )
                    }
                } catch (e: IOException) {
                    // Each catch reports its own code and lets the loop continue with the next
                    // attempt.
                    reportResult(
                        false, ERROR_CODE_IO_EXCEPTION, e.toString(),
                        tryStartTime,
                        startTime,
                        requestTime,
                        timeout
                    )
                    // 捕获异常时，不直接退出循环，而是继续尝试
                    ALogger.e(TAG, "[initSwitch]Request failed with exception: $e, log_id: $logId")
                } catch (e: JsonSyntaxException) {
                    reportResult(
                        false, ERROR_CODE_JSON_PARSE, e.toString(),
                        tryStartTime,
                        startTime,
                        requestTime,
                        timeout
                    )
                    ALogger.e(TAG, "[initSwitch]Json Parse with exception: $e, log_id: $logId")
                } catch (e: JSONException) {
                    reportResult(
                        false, ERROR_CODE_JSON_EXCEPTION, e.toString(),
                        tryStartTime,
                        startTime,
                        requestTime,
                        timeout
                    )
                    ALogger.e(TAG, "[initSwitch]Json Exception with exception: $e, log_id: $logId")
                } catch (e: Exception) {
                    reportResult(
                        false, ERROR_CODE_EXCEPTION, e.toString(),
                        tryStartTime,
                        startTime,
                        requestTime,
                        timeout
                    )
                    ALogger.e(TAG, "[initSwitch]Exception with exception: $e, log_id: $logId")
                }
            }
            // 如果执行到这里，说明三次请求都失败了
            onRequestFail(onCompleted)
        }
    }

    /**
     * The result is cached before it is published, so a later failed request can reuse it. It is
     * then stored in CommonCoreData and completion is signalled.
     */
    private fun onRequestSuccess(data: InitSwitchData, onCompleted: () -> Unit) {
        ALogger.i(TAG, "[initSwitch]onRequestSuccess $data")
        cacheSwitchData(data)
        CommonCoreData.getInstance().setInitSwitchData(data)
        notifyCompleted(onCompleted)
    }

    /**
     * Publishes whatever readCachedSwitchData returns, which is a default InitSwitchData when
     * nothing usable is cached.
     */
    private fun onRequestFail(onCompleted: () -> Unit) {
        val data = readCachedSwitchData()
        CommonCoreData.getInstance().setInitSwitchData(data)
        ALogger.i(TAG, "[initSwitch]onRequestFail use cache $data")
        notifyCompleted(onCompleted)
    }

    /**
     * This is called from the IO worker and from start. The looper check decides whether the
     * callback runs inline on the main looper or is posted to the main-thread executor.
     */
    private fun notifyCompleted(onCompleted: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onCompleted()
        } else {
            AppExecutors.getInstance().mainThread().execute {
                onCompleted()
            }
        }
    }

    /**
     * Any Throwable from serialization or storage is swallowed, so a cache failure cannot disturb
     * the success path.
     */
    private fun cacheSwitchData(data: InitSwitchData) {
        try {
            val dataJson = gson.toJson(data)
            CachedDataUtils.putString(CACHE_KEY, dataJson)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Returns a default InitSwitchData for a missing, empty or unparseable cache entry, or when
     * Gson returns null. Otherwise it returns the cached data tagged dataFrom = 2.
     */
    private fun readCachedSwitchData(): InitSwitchData {
        val cacheInitSwitchDataStr = CachedDataUtils.getString(CACHE_KEY)
        if (!cacheInitSwitchDataStr.isNullOrEmpty()) {
            try {
                val cacheInitSwitchData =
                    gson.fromJson(cacheInitSwitchDataStr, InitSwitchData::class.java)
                        ?.copy(dataFrom = 2)
                return cacheInitSwitchData ?: InitSwitchData()
            } catch (e: Exception) {
                ALogger.e(TAG, "[initSwitch]Json Parse with exception: ${e.message}")
            }
        }
        return InitSwitchData()
    }

    /**
     * 获取超时时长列表
     */
    private fun getConnectTimeoutList(): List<Long> {
        // The timeout list is read once per requestInitSwitch run, before the attempts start.
        return DataLinkConfig.FACTORY.load().requestSwitchTimeouts
    }

    private fun buildRequest(context: Context): Request {
        // os is sent as the constant "1", modules as a JSON array string of module ids, and
        // is_data_check as "true" or "false".
        val formBody = FormBody.Builder()
            .add("app_id", CommonCoreData.getInstance().getConfig().appId)
            .add("os", "1")
            .add("package_name", context.packageName)
            .add("modules", buildModulesJson().toString())
            .add("is_data_check", isDataCheck().toString())
            .add("osdk_type", CommonCoreData.getInstance().getConfig().osdkType)
            .add("osdk_version", CommonCoreData.getInstance().getHostVersion().first)
            .build()

        // Builds one log line from every form field, for example "[os]: 1 [modules]: [2,3] ".
        var formBodyContent = ""
        for (i in 0 until formBody.size()) {
            val name = formBody.name(i)
            val value = formBody.value(i)
            formBodyContent += "[$name]: $value "
        }
        ALogger.i(TAG, "[initSwitch]request form body: $formBodyContent")

        // The URL uses INIT_PARAMS_HOST only when the configured gsdk domain is empty.
        val request = Request.Builder()
            .url(NetworkSettingsConfig.getInstance().gsdkDomain.ifEmpty { INIT_PARAMS_HOST } + INIT_PARAMS_PATH)
            .post(formBody)
            .build()
        return request
    }

    /**
     * 模块类型
     */
    enum class Module(val moduleId: Int, val moduleName: String) {
        /**
         * moduleName is matched against the component list, and moduleId is the value sent to the
         * server.
         */
        DataLink(1, "datalink"),
        Douyin(2, "aweme"),
        Share(3, "share"),
        ScreenRecord(4, "screenrecord"),
        CloudGame(5, "cloudgame"),
        Broadcast(6, "livebroadcast"),
        TeamPlay(7, "teamplay"),
        Profile(8, "profile"),
        UG(9, "ug"),
    }

    /**
     * Example: components containing "aweme" and "share" yield [2, 3]. Ids follow enum order, and
     * an empty component list sends [].
     */
    private fun buildModulesJson(): JSONArray {
        val components = CommonCoreData.getInstance().getComponents()
        val modules: MutableList<Int> = ArrayList()
        for (module in Module.values()) {
            if (components.contains(module.moduleName)
            ) {
                modules.add(module.moduleId)
            }
        }
        ALogger.i(TAG, "[initSwitch]module: $modules")
        return JSONArray(modules)
    }

    private fun isDataCheck(): Boolean {
        return ApkChannelUtils.isDataCheck()
    }

    /**
     * Sends one init_switch_result event for each attempt.
     */
    private fun reportResult(
        isSuccess: Boolean, code: Int, msg: String,
        tryStartTime: Long,
        startTime: Long,
        requestTime: Int,
        timeout: Long
    ) {
        // duration covers only this attempt and is sent under both duration and this_duration.
        // totalDuration counts from the start of the first attempt in requestInitSwitch.
        val duration = System.currentTimeMillis() - tryStartTime
        val totalDuration = System.currentTimeMillis() - startTime
        // Example: failures on attempts 1 and 2 report false, a failure on attempt 3 reports true,
        // and any success reports true.
        val isLastTime =
            if (isSuccess) true else requestTime == MAX_REQUEST_TIMES

        val params = JSONObject()
        params.put("result", if (isSuccess) "success" else "fail")
        params.put("fail_status", code)
        params.put("fail_msg", msg)
        params.put("duration", duration)
        params.put("this_duration", duration)
        params.put("request_time", requestTime)
        params.put("is_last_time", isLastTime)
        params.put("total_duration", totalDuration)
        params.put("timeout_interval", timeout)
        CommonCoreData.getInstance().sendLog("init_switch_result", params)
    }

}
