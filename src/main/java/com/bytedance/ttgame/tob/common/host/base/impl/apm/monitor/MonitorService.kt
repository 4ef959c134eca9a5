/*
 * Implements IMonitorService by turning monitor calls into log events sent through
 * CommonCoreData.sendLog. monitorEvent merges its three JSON objects into one payload under the
 * given service name. ensureNotReachHere packs a tag, a message and a stack trace under a fixed
 * event name. Both methods first write a debug line when ApmInsightHelper.isEnabled is true for
 * the app context. Any Throwable raised inside their try blocks is dropped, so a failed send does
 * not reach the caller.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor

import android.util.Log
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import jaldalix.common.host.ApmInsightHelper
import org.json.JSONException
import org.json.JSONObject

class MonitorService : IMonitorService {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG = "MonitorService"

        private const val EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR = "osdk_monitor_custom_error"

        private const val KEY_TAG = "tag"

        private const val KEY_MESSAGE = "message"

        private const val KEY_ERROR_STACK = "error_stack"
    }

    override fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?,
        logExtra: JSONObject?) {
        val patchRedirect = PatchProxy.proxy(arrayOf(serviceName, category, metric, logExtra), this,
            changeQuickRedirect, false, "93a0fc129eaf69e0647859b91095e7bd")
        if (patchRedirect != null) {
            return
        }
        try {
            CommonCoreData.getInstance().appContext?.run {
                if (ApmInsightHelper.isEnabled(this)) {
                    ALogger.d(TAG,
                        "serviceName: $serviceName" + ", category: $category" + ", metric: $metric" + ", logExtra: $logExtra")
                }
            }
            // This check runs after the debug line, so a null or blank service name is still
            // logged but is never sent.
            if (serviceName.isNullOrBlank()) return
            val params = JSONObject()
            // The call order matters: putOpt replaces existing keys, so a key in logExtra wins
            // over the same key in metric, which in turn wins over category.
            copyJSONObject(category, params)
            copyJSONObject(metric, params)
            copyJSONObject(logExtra, params)
            CommonCoreData.getInstance().sendLog(serviceName, params)
        } catch (ignore: Throwable) {
        }
    }

    override fun ensureNotReachHere(tag: String?, msg: String?, throwable: Throwable?) {
        val patchRedirect = PatchProxy.proxy(arrayOf(tag, msg, throwable), this, changeQuickRedirect,
            false, "b29f042bcbd66b891a20b346b789ec38")
        if (patchRedirect != null) {
            return
        }
        try {
            CommonCoreData.getInstance().appContext?.run {
                if (ApmInsightHelper.isEnabled(this)) {
                    ALogger.d(TAG,
                        "tag: $tag" + ", msg: $msg" + ", throwable: ${
                            Log.getStackTraceString(
                                throwable)
                        }")
                }
            }
            val params = JSONObject()
            // putOpt skips null values, so a null tag or message just leaves that key out of the
            // payload.
            params.putOpt(KEY_TAG, tag)
            params.putOpt(KEY_MESSAGE, msg)
            params.putOpt(KEY_ERROR_STACK, Log.getStackTraceString(throwable))
            CommonCoreData.getInstance().sendLog(EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR, params)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Copies every non-null key of from into to, overwriting keys already there; a null source
     * adds nothing.
     */
    @Throws(JSONException::class)
    private fun copyJSONObject(from: JSONObject?, to: JSONObject) {
        val patchRedirect = PatchProxy.proxy(arrayOf(from, to), this, changeQuickRedirect, false,
            "4d22d583992fab848c6102a4775efcb0")
        if (patchRedirect != null) {
            return
        }
        if (from == null) return
        val iterator = from.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            if (key != null) {
                to.putOpt(key, from.opt(key))
            }
        }
    }
}
