/*
 * Converts AccessTicketData to and from a flat JSON object with five keys. toJson writes the same
 * keys that fromJson reads, so its output can be parsed back by fromJson.
 */
package com.bytedance.sdk.open.aweme.openticket

import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import org.json.JSONObject

object AccessTicketJson {

    private const val KEY_CLIENT_KEY = "client_key"
    private const val KEY_OPEN_ID = "open_id"
    private const val KEY_TICKET = "ticket"
    private const val KEY_EXPIRE_TIME = "expire_time"
    private const val KEY_UPDATE_TIME_STAMP = "update_time_stamp"

    fun fromJson(data: String): AccessTicketData? {
        val dataJson = try {
            // A malformed string is caught here and turned into a null result, so fromJson never
            // throws on bad input.
            JSONObject(data)
        } catch (e: Exception) {
            null
        } ?: return null

        // Missing keys give "" for strings and 0 for numbers, so a partial object still yields
        // AccessTicketData; only text that will not parse returns null.
        val clientKey = dataJson.optString(KEY_CLIENT_KEY, "")
        val openId = dataJson.optString(KEY_OPEN_ID)
        val ticket = dataJson.optString(KEY_TICKET)
        val expireTime = dataJson.optLong(KEY_EXPIRE_TIME)
        val updateTimeStamp = dataJson.optLong(KEY_UPDATE_TIME_STAMP)

        return AccessTicketData(clientKey, openId, ticket, expireTime, updateTimeStamp)
    }

    fun toJson(accessTicketData: AccessTicketData): String {
        val jsonObject = JSONObject()
        // Any exception from put is swallowed; keys written before it stay, and the partly filled
        // object is still serialized below.
        try {
            jsonObject.put(KEY_CLIENT_KEY, accessTicketData.clientKey)
            jsonObject.put(KEY_OPEN_ID, accessTicketData.openId)
            jsonObject.put(KEY_TICKET, accessTicketData.ticket)
            jsonObject.put(KEY_EXPIRE_TIME, accessTicketData.expireTime)
            jsonObject.put(KEY_UPDATE_TIME_STAMP, accessTicketData.updateTimeStamp)
        } catch (e: Exception) {
        }

        return jsonObject.toString()
    }
}
