package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * The game's account, content and pay events, one AppLog event each.
 */
interface IAppLogGameReportHelper {
    fun onEventRegister(method: String, isSuccess: Boolean)

    fun onEventLogin(method: String, isSuccess: Boolean)

    fun onEventAccessAccount(accountType: String, isSuccess: Boolean)

    fun onEventCreateGameRole(gameRoleId: String)

    fun onEventViewContent(contentType: String, contentName: String, contentId: String)

    fun onEventAddToFavorite(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean)

    fun onEventAddCart(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean)

    fun onEventQuest(questId: String, questType: String, questName: String, questNo: Int, isSuccess: Boolean, description: String)

    fun onEventUpdateLevel(level: Int)

    fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean)

    fun onEventPurchase(contentType: String, contentName: String, contentId: String, contentNumber: Int,
                        paymentChannel: String, currency: String, isSuccess: Boolean, currencyAmount: Int)

    fun onEventCheckOut(contentType: String, contentName: String, contentId: String, contentNumber: Int,
                        isVirtualCurrency: Boolean, virtualCurrency: String, currency: String,
                        isSuccess: Boolean, currencyAmount: Int)
}
