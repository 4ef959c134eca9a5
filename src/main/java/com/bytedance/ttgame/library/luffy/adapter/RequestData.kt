/*
 * Request outcome: success flag, message and an optional configuration map.
 */
package com.bytedance.ttgame.library.luffy.adapter

data class RequestData(

    val success: Boolean = false,

    val message: String = "",

    val configs: Map<String, Any>?

)
