/*
 * Builds analytics events for the ticket and code flows and sends them through the core data
 * service. Request and remove events carry an empty JSON object. Result events carry result,
 * fail_status, fail_msg and duration, and get-ticket events carry only result. Every public method
 * ends in sendEvent, which logs the event in debug mode and then hands it to
 * ICoreDataService.sendLog. When that service is not registered, events are dropped without
 * notice.
 */
package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

object TicketReport {
    private const val TAG = "TicketReport"

    /**
     * These keys are shared by all result events. fail_status is written even on success, where
     * callers pass 0.
     */
    private const val KEY_RESULT = "result"

    private const val KEY_FAIL_STATUS = "fail_status"

    private const val KEY_FAIL_MSG = "fail_msg"

    /**
     * Event names passed to sendLog; each public report method uses exactly one of them.
     */
    private const val EVENT_TRY_UPDATE_ACCESS_TICKET_REQUEST = "osdk_ticket_try_update_access_ticket_request"

    private const val EVENT_TRY_UPDATE_ACCESS_TICKET_RESULT = "osdk_ticket_try_update_access_ticket_result"

    private const val EVENT_TRY_UPDATE_CLIENT_TICKET_REQUEST = "osdk_ticket_try_update_client_ticket_request"

    private const val EVENT_TRY_UPDATE_CLIENT_TICKET_RESULT = "osdk_ticket_try_update_client_ticket_result"

    private const val EVENT_GET_ACCESS_TICKET = "osdk_ticket_get_access_ticket"

    private const val EVENT_GET_CLIENT_TICKET = "osdk_ticket_get_client_ticket"

    private const val EVENT_REMOVE_ACCESS_TICKET = "osdk_remove_access_ticket"

    private const val EVENT_REMOVE_CLIENT_TICKET = "osdk_remove_client_ticket"

    /**
     * These are the only two values written under KEY_RESULT, chosen from the success flag.
     */
    private const val VALUE_FAIL = "fail"

    private const val VALUE_SUCCESS = "success"

    /**
     * Milliseconds passed in by callers. The default 0 is sent when no duration is given, as with
     * an immediate failure.
     */
    private const val KEY_DURATION = "duration"

    private const val EVENT_GET_CLIENT_CODE_REQUEST = "osdk_ticket_get_client_code_request"

    private const val EVENT_GET_CLIENT_CODE_RESULT = "osdk_ticket_get_client_code_result"

    private const val EVENT_GET_ACCESS_CODE_REQUEST = "osdk_ticket_get_access_code_request"

    private const val EVENT_GET_ACCESS_CODE_RESULT = "osdk_ticket_get_access_code_result"

    fun reportGetClientCodeRequest() {
        sendEvent(EVENT_GET_CLIENT_CODE_REQUEST, JSONObject())
    }

    /**
     * Builds the result payload in a fixed shape, writing a null errMsg as an empty string. Any
     * exception from building or sending is swallowed, so the event is dropped rather than
     * reaching the caller. For example, success=true, errCode 0 and duration 250 give
     * {"result":"success","fail_status":0,"fail_msg":"","duration":250}.
     */
    fun reportGetClientCodeResult(success: Boolean, errCode: Int, errMsg: String? = "", duration: Long = 0) {
        try {
            val json = JSONObject()
            json.put(KEY_RESULT, if (success) VALUE_SUCCESS else VALUE_FAIL)
            json.put(KEY_FAIL_STATUS, errCode)
            json.put(KEY_FAIL_MSG, errMsg ?: "")
            json.put(KEY_DURATION, duration)
            sendEvent(EVENT_GET_CLIENT_CODE_RESULT, json)
        } catch (e: Exception) {
        }
    }

    fun reportGetAccessCodeRequest() {
        sendEvent(EVENT_GET_ACCESS_CODE_REQUEST, JSONObject())
    }

    /**
     * Same payload as reportGetClientCodeResult, sent under the access-code result event.
     */
    fun reportGetAccessCodeResult(success: Boolean, errCode: Int, errMsg: String? = "", duration: Long = 0) {
        try {
            val json = JSONObject()
            json.put(KEY_RESULT, if (success) VALUE_SUCCESS else VALUE_FAIL)
            json.put(KEY_FAIL_STATUS, errCode)
            json.put(KEY_FAIL_MSG, errMsg ?: "")
            json.put(KEY_DURATION, duration)
            sendEvent(EVENT_GET_ACCESS_CODE_RESULT, json)
        } catch (e: Exception) {
        }
    }

    fun reportTryUpdateAccessTicketRequest() {
        sendEvent(EVENT_TRY_UPDATE_ACCESS_TICKET_REQUEST, JSONObject())
    }

    /**
     * Same payload shape as the code result events, sent under the access-ticket update result
     * event.
     */
    fun reportTryUpdateAccessTicketResult(success: Boolean, errCode: Int, errMsg: String? = "", duration: Long = 0) {
        try {
            val json = JSONObject()
            json.put(KEY_RESULT, if (success) VALUE_SUCCESS else VALUE_FAIL)
            json.put(KEY_FAIL_STATUS, errCode)
            json.put(KEY_FAIL_MSG, errMsg ?: "")
            json.put(KEY_DURATION, duration)
            sendEvent(EVENT_TRY_UPDATE_ACCESS_TICKET_RESULT, json)
        } catch (e: Exception) {
        }
    }

    fun reportTryUpdateClientTicketRequest() {
        sendEvent(EVENT_TRY_UPDATE_CLIENT_TICKET_REQUEST, JSONObject())
    }

    /**
     * Same payload shape, sent under the client-ticket update result event.
     */
    fun reportTryUpdateClientTicketResult(success: Boolean, errCode: Int, errMsg: String? = "", duration: Long = 0) {
        try {
            val json = JSONObject()
            json.put(KEY_RESULT, if (success) VALUE_SUCCESS else VALUE_FAIL)
            json.put(KEY_FAIL_STATUS, errCode)
            json.put(KEY_FAIL_MSG, errMsg ?: "")
            json.put(KEY_DURATION, duration)
            sendEvent(EVENT_TRY_UPDATE_CLIENT_TICKET_RESULT, json)
        } catch (e: Exception) {
        }
    }

    /**
     * Only the result key is sent, with no status, message or duration.
     */
    fun reportGetAccessTicket(success: Boolean) {
        try {
            val json = JSONObject()
            json.put(KEY_RESULT, if (success) VALUE_SUCCESS else VALUE_FAIL)
            sendEvent(EVENT_GET_ACCESS_TICKET, json)
        } catch (e: Exception) {
        }
    }

    fun reportGetClientTicket(success: Boolean) {
        try {
            val json = JSONObject()
            json.put(KEY_RESULT, if (success) VALUE_SUCCESS else VALUE_FAIL)
            sendEvent(EVENT_GET_CLIENT_TICKET, json)
        } catch (e: Exception) {
        }
    }

    /**
     * Remove events carry an empty payload.
     */
    fun reportRemoveClientTicket() {
        sendEvent(EVENT_REMOVE_CLIENT_TICKET, JSONObject())
    }

    fun reportRemoveAccessTicket() {
        sendEvent(EVENT_REMOVE_ACCESS_TICKET, JSONObject())
    }

    /**
     * Looks up ICoreDataService twice, once for the debug check and once to send. A missing
     * service means no log line and no event. The debug log is written before sending, and only
     * when isDebugMode returns true, not null.
     */
    private fun sendEvent(event: String, params: JSONObject) {
        val isDebug = ServiceManager.getService(ICoreDataService::class.java)?.isDebugMode()
        if (isDebug == true) {
            ALogger.i(TAG, "event: $event, params:$params")
        }
        ServiceManager.getService(ICoreDataService::class.java)?.sendLog(event, params)
    }
}
