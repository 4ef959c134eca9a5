/*
 * Helpers that report game events through the analytics delegate, each taking an optional HashMap
 * of extra fields. A companion holds the event name constants and three mutable result strings.
 * Each result setter first hands the new value to PatchProxy.proxy through changeQuickRedirect,
 * and a non-null result skips the write.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

interface IAppLogWhalerGameHelper {
    /**
     * otherParams is nullable, so a call can send no extra fields.
     */
    fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?)

    fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String, Any>?)

    fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?)

    fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?)

    fun levelUp(
        lev: Int,
        getExp: Int,
        method: String,
        aflev: Int,
        otherParams: HashMap<String, Any>?
    )

    companion object {
        // Event name strings for the game and purchase reports.
        const val GT_INIT_INFO = "gt_init_info"
        const val PURCHASE = "purchase" // 充值
        const val GT_COST_COINS = "gt_cost_coins"
        const val GT_END_PLAY = "gt_end_play"
        const val GT_START_PLAY = "gt_start_play"
        const val GT_GET_COINS = "gt_get_coins"
        const val GT_LEVELUP = "gt_levelup"

        // Event names for ad display, button clicks and the end of an ad display.
        const val GT_AD_SHOW = "gt_ad_show"
        const val GT_AD_BUTTON_CLICK = "gt_ad_button_click"
        const val GT_AD_SHOW_END = "gt_ad_show_end"

        // Robust patch redirect hook
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // The proxy check runs before field is assigned. A non-null proxy result therefore keeps
        // the old value, so UNCOMPLETED stays "uncompleted". The SUCCESS and FAIL setters below
        // follow the same order.
        var UNCOMPLETED: String = "uncompleted"
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, "07c80e5c6f2d38707a0374e4cee83d48") != null) {
                    return
                }
                field = value
            }
        var SUCCESS: String = "success"
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, "2102cbbec3307abffe675f9d53cb42ef") != null) {
                    return
                }
                field = value
            }
        var FAIL: String = "fail"
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, "30de9fc4fa94a1b2dad3dc153d1f3c31") != null) {
                    return
                }
                field = value
            }
    }
}
