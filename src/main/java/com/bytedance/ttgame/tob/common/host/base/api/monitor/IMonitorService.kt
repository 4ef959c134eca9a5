/*
 * Contract for reporting unexpected code paths with an optional throwable, and for sending named
 * monitoring events as JSON objects.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

interface IMonitorService : IService {
    fun ensureNotReachHere(tag: String?, msg: String?, throwable: Throwable?)

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtra: JSONObject?)
}
