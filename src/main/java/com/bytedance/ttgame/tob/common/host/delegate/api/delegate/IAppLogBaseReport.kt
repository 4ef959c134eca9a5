/*
 * Reports events and common parameters for the analytics delegate. Events go through onEventV3
 * overloads that take optional JSON params and an event type, and flush is also available.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

import com.bytedance.applog.Level

import org.json.JSONObject

interface IAppLogBaseReport {
    fun onEventV3(event: String)
    fun onEventV3(event: String, params: JSONObject)
    fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int)
    fun putCommonParams(context: Context, params: Map<String, String>, isApi: Boolean, level: Level)
    /**
     * Returns a String for the given url, and Level is passed along with it.
     */
    fun addNetCommonParams(context: Context, url: String, isApi: Boolean, level: Level): String
    fun setHeaderInfo(custom: Map<String, Any?>)
    fun setUserAgent(ua: String)
    fun flush()
}
