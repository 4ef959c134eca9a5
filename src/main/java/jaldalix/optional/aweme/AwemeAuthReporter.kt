package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

/**
 * Events of the Douyin authorisation: the request as it leaves (code 0, or why it could not) and
 * the result that comes back.
 */
object AwemeAuthReporter {
    private const val TAG = "AwemeAuthReporter"
    private const val EVENT_AUTH_REQUEST = "gsdk_aweme_auth_request"
    private const val EVENT_AUTH_RESULT = "gsdk_aweme_auth_result"

    @JvmStatic
    fun reportAuthRequest(code: Int, msg: String?) {
        sendEvent(EVENT_AUTH_REQUEST, code, msg)
    }

    @JvmStatic
    fun reportAuthResult(code: Int, msg: String?) {
        sendEvent(EVENT_AUTH_RESULT, code, msg)
    }

    private fun sendEvent(event: String, code: Int, msg: String?) {
        try {
            val params = JSONObject()
                .put("result", if (code == 0) 0 else 1)
                .put("error_code", code)
                .put("error_msg", msg ?: "")
            ServiceManager.getService(ICoreDataService::class.java)?.sendLog(event, params)
        } catch (e: Exception) {
            ALogger.e(TAG, "sendEvent $event error: ${e.message}")
        }
    }
}
