/*
 * Builds random UUID strings, optionally followed by a hyphen and the current wall-clock
 * milliseconds or System.nanoTime value.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import java.util.UUID

object UUIDUtils {

    fun getUUID(): String = UUID.randomUUID().toString()

    fun getUUIDEndsWithMillis(): String {
        return getUUID() + "-" + System.currentTimeMillis()
    }
    fun getUUIDEndsWithNanoTime(): String {
        return getUUID() + "-" + System.nanoTime()
    }
}
