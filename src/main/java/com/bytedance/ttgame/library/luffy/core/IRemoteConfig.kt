/*
 * Registers a nullable listener under a string key, with a callbackOnMain flag.
 */
package com.bytedance.ttgame.library.luffy.core

interface IRemoteConfig {

    fun addRemoteUpdateListener(key: String, listener: RemoteConfigListener?, callbackOnMain: Boolean)
}
