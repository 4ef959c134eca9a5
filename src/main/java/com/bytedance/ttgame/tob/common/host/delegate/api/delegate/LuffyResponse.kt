/*
 * Request result: success defaults to false, and configs must always be passed.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

data class LuffyResponse(

        val success : Boolean = false,

        val message : String = "",

        val configs : Map<String, Any>?
)
