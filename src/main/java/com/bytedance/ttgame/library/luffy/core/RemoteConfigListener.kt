/*
 * Callback contract with a single no-argument onUpdate hook.
 */
package com.bytedance.ttgame.library.luffy.core

interface RemoteConfigListener {

    fun onUpdate()
}
