/*
 * Lambda-compatible callback invoked when auth info is cleared.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback

fun interface IAuthInfoClearListener {

    fun onAuthInfoClear()
}
