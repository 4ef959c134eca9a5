/*
 * Holds the SDK's internal init switches, read from JSON through Gson's SerializedName keys, and
 * decides whether OSDK initialisation may run. When built in Kotlin without arguments, OSDK and
 * the data link are both on, and the event list holds eight ids. dataFrom has no SerializedName,
 * so Gson matches it by its field name.
 */
package com.bytedance.ttgame.tob.common.host.api.config

import com.google.gson.annotations.SerializedName

/**
 * SDK内部初始化开关配置
 */
data class InitSwitchData(
    @SerializedName("osdk_status")
    val osdkStatus: Int = STATUS_ON,
    @SerializedName("datalink_status")
    val dataLinkStatus: Int = STATUS_ON,
    @SerializedName("event_list")
    val eventList: List<Int> = listOf(1,2,3,4,5,6,7,100),
    @SerializedName("custom_event_list")
    val customEventList: List<String> = listOf(),
    //判断是否仅获取接口配置数据
    @SerializedName("only_data_check_status_open")
    val onlyDataCheckStatusOpen: Boolean = false,
    //判断osdkStatus是否通过配置获取
    @SerializedName("osdk_status_get_from_config")
    val osdkStatusGetFromConfig: Boolean = false,
    //判断dataLink是否通过配置获取
    @SerializedName("datalink_status_get_from_config")
    val dataLinkStatusGetFromConfig: Boolean = false,
    //关闭OSDK原因
    @SerializedName("osdk_status_off_reason")
    val osdkStatusOffReason: String = "",
    val dataFrom: Int = DATA_FROM_DEFAULT
) {
    companion object {
        const val STATUS_OFF = 0
        const val STATUS_ON = 1
        /**
         * These values are compared against dataFrom, and only DATA_FROM_SWITCH_DISABLE is read
         * inside this class.
         */
        const val DATA_FROM_DEFAULT = 0
        const val DATA_FROM_REQUEST = 1
        const val DATA_FROM_CACHE = 2
        const val DATA_FROM_SWITCH_DISABLE = -1
    }

    /**
     * DATA_FROM_SWITCH_DISABLE allows init whatever osdkStatus holds. Otherwise any status but
     * STATUS_OFF allows it: dataFrom 1 with osdkStatus 0 gives false, dataFrom -1 with osdkStatus
     * 0 gives true, and osdkStatus 2 gives true.
     */
    fun enableOsdkInit(): Boolean {
        return dataFrom == DATA_FROM_SWITCH_DISABLE || osdkStatus != STATUS_OFF
    }
}
