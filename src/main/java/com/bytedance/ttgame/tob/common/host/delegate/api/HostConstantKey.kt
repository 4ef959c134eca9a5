/*
 * Key names used to look up entries in the host constant map.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api

object HostConstantKey {
    const val CONFIG_JSON_PATH_KEY = "CONFIG_JSON_PATH_KEY"

}
