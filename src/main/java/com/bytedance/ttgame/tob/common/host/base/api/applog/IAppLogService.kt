/*
 * Declares an analytics log service that callers reach through the IService framework. It gives
 * device and user identifiers as strings, and sets the user ids and transport options. It reports
 * fixed business events and free-form V3 events that take a JSONObject payload. It also appends
 * common parameters to maps or URLs, and records game-play events that take an optional map of
 * extra fields. The interface holds no state and sets no call order, so both rest with the
 * implementation.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

/**
 * Every getter returns a non-null String, so callers need no null check, but an implementation may
 * still hand back an empty value.
 */
interface IAppLogService : IService {
    /**
     * 获取AID
     */
    fun getAid(): String

    /**
     * 获取AppLog AppId
     */
    fun getAppId(): String

    /**
     * 获取UDID
     */
    fun getUdid(): String

    /**
     * 获取OpenUdid
     */
    fun getOpenUdid(): String

    /**
     * 获取DID
     */
    fun getDid(): String

    /**
     * 获取IID
     */
    fun getIid(): String

    /**
     * 获取SSID
     */
    fun getSsid(): String

    /**
     * 获取UserID
     */
    fun getUserID(): String

    /**
     * 获取UserUniqueID
     */
    fun getUserUniqueID(): String

    /**
     * 获取客户端UDID
     */
    fun getClientUdid(): String

    /**
     * 设置UserID
     */
    fun setUserID(id: Long)

    /**
     * 设置UserUniqueID
     */
    fun setUserUniqueID(id: String)

    /**
     * This works as a pair with getEncryptAndCompress below, one writing the flag and the other
     * reading it back.
     */
    fun setEncryptAndCompress(encryptAndCompress: Boolean)

    fun getEncryptAndCompress(): Boolean

    /**
     * The result is an Array, not a List, so a caller that changes it changes whatever array the
     * implementation handed out.
     */
    fun getSendUris(): Array<String>

    /**
     * This takes a concrete mutable HashMap, not a read-only Map, so a caller holding some other
     * Map type must copy it first.
     */
    fun setHeaderInfo(map: HashMap<String, Any>)

    fun setExternalAbVersion(version: String)

    fun setUserAgent(ua: String)

    /**
     * flush takes no arguments and returns nothing, so a caller cannot tell from the call whether
     * anything was sent.
     */
    fun flush()

    //注册事件
    fun onEventRegister(method: String, isSuccess: Boolean)

    //登陆事件
    fun onEventLogin(method: String, isSuccess: Boolean)

    //加入购物车事件
    fun onEventAddCart(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    )

    //添加到收藏列表事件
    fun onEventAddToFavorite(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    )

    //结账事件
    fun onEventCheckOut(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isVirtualCurrency: Boolean,
        virtualCurrency: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    )

    //升级事件
    fun onEventUpdateLevel(level: Int)

    //查看内容事件
    fun onEventViewContent(contentType: String, contentName: String, contentId: String)

    //任务事件
    fun onEventQuest(
        questId: String,
        questType: String,
        questName: String,
        questNo: Int,
        isSuccess: Boolean,
        description: String
    )

    //购买事件
    fun onEventPurchase(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        paymentChannel: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    )

    //增加支付渠道事件
    fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean)

    //增加登陆、绑定账号事件
    fun onEventAccessAccount(accountType: String, isSuccess: Boolean)

    //创建角色事件
    fun onEventCreateGameRole(gameRoleId: String)

    /**
     * 添加公共参数
     * @param params 参数
     * @param isApi 是否为接口请求
     */
    fun putCommonParams(params: Map<String, String>, isApi: Boolean)

    /**
     * 添加参数
     * @param url 请求地址
     * @param isApi 是否为接口请求
     * @return 拼接后的 url
     */
    fun addCommonParams(url: String, isApi: Boolean): String

    /**
     * 场景 上报V3事件
     * @param event: 事件名字
     * @param jsonObject: 自定义上报数据
     * @param eventType: 数据类型
     */
    fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int)

    /**
     * 场景 上报V3事件
     */
    fun onEventV3(name: String, params: JSONObject)
    /**
     * otherParams is nullable, so a caller with no extra fields may pass null. endPlay takes the
     * same ectypeName, so the two calls can be matched.
     */
    fun startPlay(
        ectypeName: String,
        otherParams: HashMap<String, Any>?
    )

    /**
     * duration is an Int with no unit stated in the signature, so callers must agree on the unit
     * with the implementation.
     */
    fun endPlay(
        ectypeName: String,
        result: String,
        duration: Int,
        otherParams: HashMap<String, Any>?
    )

    /**
     * getCoins and costCoins have the same parameter list, so only the method called marks the
     * coin change as a gain or a cost.
     */
    fun getCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    )

    fun costCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    )

    /**
     * lev, getExp and aflev are all Ints, and otherParams may be null like the other play events.
     */
    fun levelUp(
        lev: Int,
        getExp: Int,
        method: String,
        aflev: Int,
        otherParams: HashMap<String, Any>?
    )

}
