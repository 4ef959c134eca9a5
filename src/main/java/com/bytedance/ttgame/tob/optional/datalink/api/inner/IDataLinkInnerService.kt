/*
 * Declares event-reporting calls for account and role registration and login, payments, activation
 * and named custom events, each returning a Boolean, and extends ILifecycleService.
 */
package com.bytedance.ttgame.tob.optional.datalink.api.inner

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService
import org.json.JSONObject

/**
 * 对内接口
 */
interface IDataLinkInnerService : ILifecycleService {

    /**
     * Like the other extraInfo parameters, this defaults to null; implementations inherit that
     * default and cannot declare their own.
     */
    fun onAccountRegister(gameUserId: String, registerMethod: String, extraInfo: Map<String, Any?>? = null): Boolean

    fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long, extraInfo: Map<String, Any?>? = null): Boolean

    fun onRoleRegister(gameUserId: String, gameRoleId: String, extraInfo: Map<String, Any?>? = null): Boolean

    fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long, extraInfo: Map<String, Any?>? = null): Boolean

    fun onPay(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String,
        productId: String,
        productName: String,
        productDesc: String,
        extraInfo: Map<String, Any?>? = null
    ): Boolean

    /**
     * Unlike onPay, this takes a payType with a payRangeMin and payRangeMax instead of one
     * totalAmount, and its extraInfo map cannot hold null values.
     */
    fun onPaySpecial(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        payType: String,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String,
        productName: String,
        productDesc: String,
        extraInfo: Map<String, Any>? = null
    ): Boolean

    fun onGameActive(extraInfo: Map<String, Any?>? = null): Boolean

    /**
     * This is the only member with no default argument, so callers always pass a JSONObject.
     */
    fun customEvent(eventName: String, params: JSONObject): Boolean
}
