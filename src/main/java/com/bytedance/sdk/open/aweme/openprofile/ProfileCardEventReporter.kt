/*
 * Sends one analytics event per call through OpenEvent. Each method starts a builder with a fixed
 * event name, adds client_name and dysdk_open_id, then adds the fields for that action, builds the
 * event and flushes it at once. No state is kept between calls, so the methods can be called in
 * any order. Card-show and video-play events name the viewed side with to_open_id, while say-hi
 * and go-to-app events use to_user_id.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.OpenEvent

/**
 * 个人空间卡片相关事件统一上报入口，封装事件名与字段规范。
 */
internal object ProfileCardEventReporter {
    /**
     * These fixed strings are sent as the event names; changing one changes the name under which
     * that event is recorded.
     */
    private const val EVENT_CARD_SHOW = "dysdk_profile_card_show"
    private const val EVENT_CARD_VIDEO_PLAY = "dysdk_profile_card_video_play"
    private const val EVENT_MANAGE_VIDEO_CLICK = "dysdk_profile_card_manage_video_click"
    private const val EVENT_MANAGE_VIDEO_CLICK_ITEM = "dysdk_profile_card_manage_video_click_item"
    private const val EVENT_CLICK_RESET = "dysdk_profile_card_click_reset"
    private const val EVENT_SAYHI = "dysdk_profile_card_sayhi"
    private const val EVENT_CLICK_GODOUYIN = "dysdk_profile_card_click_godouyin"
    private const val EVENT_MANAGE_VIDEO_STATUS = "dysdk_profile_card_manage_video_status"

    /** 重置卡片点击 */
    fun reportClickReset(clientName: String?, openId: String?) {
        // Building and flushing happen in the same call, so this object queues nothing between
        // reports.
        val builder = OpenEvent.Builder(EVENT_CLICK_RESET)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** 跳转抖音点击 */
    fun reportClickGoDouyin(clientName: String?, openId: String?, toUserId: String?) {
        // The target is sent under to_user_id, as in reportSayHi, not under to_open_id.
        val builder = OpenEvent.Builder(EVENT_CLICK_GODOUYIN)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        builder.kv("to_user_id", toUserId)
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** 管理视频操作状态上报 */
    fun reportManageVideoStatus(clientName: String?, openId: String?, options: String, videoNum: Int, ifSuccess: Boolean) {
        val builder = OpenEvent.Builder(EVENT_MANAGE_VIDEO_STATUS)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        builder.kv("options", options)
        builder.kv("video_num", videoNum)
        // if_success is sent as the string "1" or "0", not as a boolean, while video_num stays an
        // Int.
        builder.kv("if_success", if (ifSuccess) "1" else "0")
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** 卡片展示事件 */
    fun reportCardShow(clientName: String?, openId: String?, toOpenId: String?, condition: String) {
        // condition is non-null here and in reportVideoPlay, unlike the id arguments, which may be
        // null and are passed to kv unchanged.
        val builder = OpenEvent.Builder(EVENT_CARD_SHOW)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        builder.kv("to_open_id", toOpenId)
        builder.kv("condition", condition)
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** 卡片视频播放事件 */
    fun reportVideoPlay(clientName: String?, openId: String?, toOpenId: String?, condition: String, videoId: String?) {
        // Sends the same four keys as reportCardShow plus video_id.
        val builder = OpenEvent.Builder(EVENT_CARD_VIDEO_PLAY)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        builder.kv("to_open_id", toOpenId)
        builder.kv("condition", condition)
        builder.kv("video_id", videoId)
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** 管理视频按钮点击 */
    fun reportManageVideoClick(clientName: String?, openId: String?) {
        // Carries only the two common keys; the chosen menu entry is reported separately through
        // reportManageVideoClickItem.
        val builder = OpenEvent.Builder(EVENT_MANAGE_VIDEO_CLICK)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** 管理视频菜单项点击 */
    fun reportManageVideoClickItem(clientName: String?, openId: String?, options: String) {
        // Uses the same options key as reportManageVideoStatus.
        val builder = OpenEvent.Builder(EVENT_MANAGE_VIDEO_CLICK_ITEM)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        builder.kv("options", options)
        val openEvent = builder.build()
        openEvent.flush()
    }

    /** Say Hi 点击事件 */
    fun reportSayHi(clientName: String?, openId: String?, toUserId: String?) {
        // Same key set as reportClickGoDouyin; only the event name differs.
        val builder = OpenEvent.Builder(EVENT_SAYHI)
        builder.kv("client_name", clientName)
        builder.kv("dysdk_open_id", openId)
        builder.kv("to_user_id", toUserId)
        val openEvent = builder.build()
        openEvent.flush()
    }
}
