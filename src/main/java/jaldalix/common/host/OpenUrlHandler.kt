/*
 * Reads the dygame_log_extra query parameter from an opening URL, parses it as JSON, and uses it
 * in three ways. Its keys go to the AppLog service's event handler as extra params. A
 * DygameLogExtra built from the URL, host, path, link id and JSON is stored in core data. An
 * osdk_open_game event is logged. handleUrl drives these steps in order, and ServiceCallbackImpl
 * receives the looked-up service and applies the keys.
 */
package jaldalix.common.host

import android.net.Uri
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import org.json.JSONObject

object OpenUrlHandler {

    private const val OPEN_GAME_EVENT = "osdk_open_game"
    private const val LINK_ID_KEY = "link_id"
    private const val HOST_KEY = "host"
    private const val PATH_KEY = "path"
    private const val SCHEME_KEY = "scheme"
    private const val EXTRA_PARAMS_KEY = "extra_params"

    private const val DYGAME_LOG_EXTRA_KEY = "dygame_log_extra"
    private const val LINK_ID_QUERY_KEY = "link_id"
    private const val TAG = "OpenURLHandler"

    /**
     * 处理 URL
     * <p>
     * 1. 解析 URL，提取 dygame_log_extra 参数
     * 2. 从 dygame_log_extra 中提取 link id
     * 3. 构建 DygameLogExtra 对象
     * 4. 更新 DygameLogExtra 对象到内存
     * 5. 上报打开游戏事件 osdk_open_game
     *
     * @param url URL 字符串
     * @return 是否处理成功
     */
    fun handleUrl(url: String?): Boolean {
        ALogger.i(TAG, "handle url, url: $url")
        // Null or blank input stops here before any parsing and returns false, with nothing stored
        // and no event sent.
        if (url.isNullOrBlank()) {
            ALogger.w(TAG, "handle url error! url is empty!")
            return false
        }

        // A parse failure becomes null, so every invalid URL takes the same path and returns
        // false.
        val uri = try {
            Uri.parse(url)
        } catch (ignore: Throwable) {
            null
        }
        if (uri == null) {
            ALogger.w(TAG, "handle url error! url is invalid!")
            return false
        }

        val dygameLogExtra = try {
            // A missing parameter is treated the same as an empty one, and both return false.
            uri.getQueryParameter(DYGAME_LOG_EXTRA_KEY) ?: ""
        } catch (ignore: Throwable) {
            ""
        }
        if (dygameLogExtra.isBlank()) {
            ALogger.w(TAG, "handle url error! the value of dygame_log_extra is empty!")
            return false
        }

        // Any exception in this block, such as a JSONException from malformed JSON, makes the
        // result a failure. The AppLog params may already have been applied before a later step
        // throws.
        val result = runCatching {
            val logExtraJson = JSONObject(dygameLogExtra)
            // 将 dygameLogExtra 中的 key value 通过 applog 设置
            addLogExtraParams(logExtraJson)

            val linkId = logExtraJson.optString(LINK_ID_QUERY_KEY) ?: ""
            // A missing link_id is only logged. The object is still built and the event is still
            // sent, with an empty link id.
            if (linkId.isBlank()) {
                ALogger.w(TAG, "handle url success but link id is empty! ")
            }

            // 构建 DygameLogExtra 对象
            val dygameLogExtraObject = DygameLogExtra.Builder(
                url,
                uri.host ?: "",
                uri.path ?: ""
            ).linkId(linkId)
                .logExtra(logExtraJson)
                .build()

            // 更新到内存
            CommonCoreData.getInstance().updateDygameLogExtra(dygameLogExtraObject)

            // 上报 osdk_open_game 打开游戏事件
            sendOpenGameEvent(linkId, uri.host ?: "", uri.path ?: "", url, dygameLogExtra)
        }
        result.onFailure {
            ALogger.w(TAG, "parse dygame_log_extra error!", it)
        }
        // This is true only when the whole block ran without throwing. Errors inside
        // addLogExtraParams and sendOpenGameEvent are caught there and do not change it.
        return result.isSuccess
    }

    private fun addLogExtraParams(json: JSONObject) {
        try {
            // The service class is supplied through a lambda, and the callback applies the JSON
            // keys, not this method. Lookup errors are only logged.
            OptionalServiceManager.getService({ getAppLogServiceClass() }, ServiceCallbackImpl(json))
        } catch (ignore: Throwable) {
            ALogger.w(TAG, "setExtraToParams error!!", ignore)
        }
    }

    private fun getAppLogServiceClass(): Class<IAppLogInitService> {
        return IAppLogInitService::class.java
    }

    private fun sendOpenGameEvent(
        linkId: String,
        host: String,
        path: String,
        scheme: String,
        extraParams: String
    ) {
        try {
            // The scheme field holds the full URL, and extra_params holds the raw JSON string
            // rather than a parsed object.
            val params = JSONObject().apply {
                put(LINK_ID_KEY, linkId)
                put(HOST_KEY, host)
                put(PATH_KEY, path)
                put(SCHEME_KEY, scheme)
                put(EXTRA_PARAMS_KEY, extraParams)
            }
            CommonCoreData.getInstance().sendLog(OPEN_GAME_EVENT, params)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Holds the parsed JSON until the service lookup reports back. onFailed only logs, so in that
     * case the keys are dropped.
     */
    class ServiceCallbackImpl(private val json: JSONObject) :
        OptionalServiceManager.ServiceCallback<IAppLogInitService> {

        override fun onSuccess(service: IAppLogInitService?) {
            val appLogInitService = service as IAppLogInitService?
            addExtraParams(appLogInitService)
        }

        fun addExtraParams(service: IAppLogInitService?) {
            ALogger.i(TAG, "get IAppLogInitService success, service = $service")
            // Copies each key and value pair one at a time. Every pair is skipped when the service
            // or its event handler is null.
            json.keys().forEach { key ->
                val value = json.opt(key)
                if (key != null && value != null && service != null) {
                    val appLogEventHandler = service.appLogEventHandler
                    if (appLogEventHandler != null) {
                        appLogEventHandler.addParamsInfo(key, value)
                    }
                }
            }
        }

        override fun onFailed(tr: Throwable?) {
            ALogger.w(TAG, "get IAppLogInitService error!!", tr)
        }
    }
}
