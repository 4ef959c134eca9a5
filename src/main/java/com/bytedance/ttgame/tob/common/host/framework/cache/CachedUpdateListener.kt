/*
 * Callback contract: implementers receive an onUpdate notification that carries no arguments.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache

interface CachedUpdateListener {
    fun onUpdate()
}
