/*
 * Reports startup and service steps to the registered monitor service. The public constants name
 * the steps and events that callers pass in. monitorInitEvent merges an optional cost and step
 * into a copy of the caller's parameters. It sends that map as the JSON category, with null metric
 * and extra data.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

object JALDALIXMonitor {
    const val STEP_PRIVACY_AGREED = "step_privacy_agreed"
    const val STEP_BEFORE_ZEUS = "step_before_zeus"
    const val STEP_BEFORE_PERFORMANCE = "step_before_performance"
    const val STEP_PRE_INIT = "step_pre_init"
    const val STEP_CHANNEL_INIT = "step_channel_init"
    const val STEP_PREPARE_SYNC = "step_prepare_sync"
    const val STEP_PREPARE_COMPLETED = "step_prepare_completed"
    const val STEP_OSDK_INIT_RESULT = "step_init_result"
    const val STEP_GET_CHANNEL = "step_get_channel"
    const val OSDK_BEFORE_SWITCH_REQUEST = "step_before_switch_request"
    const val OSDK_COMPLETE_SWTICH_REQUEST = "step_complete_switch_request"

    const val OSDK_ZEUS_PREPARE_RESULT = "osdk_monitor_zeus_prepare_result"
    const val OSDK_INIT_PREPARE = "osdk_monitor_prepare_cost"
    const val OSDK_INIT_COST = "osdk_monitor_init_cost"
    const val OSDK_ZEUS_PLUGIN_LOAD = "osdk_monitor_zeus_plugin_load"
    const val OSDK_ZEUS_INSTALL_FAIL = "osdk_monitor_zeus_install_fail"
    const val OSDK_GET_SERVICE_FAIL = "osdk_monitor_get_service_fail"
    const val OSDK_FETCH_DID = "osdk_monitor_fetch_did"

    private const val KEY_COST = "cost"
    private const val KEY_STEP = "step"

    @JvmStatic
    fun monitorInitEvent(serviceName: String, params: Map<String, Any>? = null, cost: Long? = null, step: String? = null) {
        // The monitor service is looked up through ServiceManager on every call and is not cached
        // here.
        ServiceManager.getService(IMonitorService::class.java).monitorEvent(serviceName, JSONObject(addCostToParams(cost, step, params)), null, null)
    }


    @JvmStatic
    private fun addCostToParams(cost: Long?, step: String?, params: Map<String, Any>?): MutableMap<String, Any> {
        // Copies params so the caller's map is left unchanged; a null map starts empty.
        val extraParams = params?.toMutableMap() ?: mutableMapOf()
        // A given cost or step overwrites any existing key of the same name. For example, params
        // {step=a} with step "b" yields {step=b}, while a null step keeps "a".
        cost?.let { extraParams[KEY_COST] = it }
        step?.let { extraParams[KEY_STEP] = it }
        return extraParams
    }

}
