/*
 * Remote config hook covering init, request-driven updates and per-key update listeners. It also
 * offers a key-value store split into named repos, and getSpRepoName gives the host's repo name.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

import org.json.JSONObject

interface LuffyDelegate {
    /**
     * 初始化 Luffy
     */
    fun initLuffy(context: Context)

    /**
     * 更新 Luffy
     */
    fun updateLuffy(request: LuffyRequest?)

    /**
     * callbackOnMain selects whether the listener is called on the main thread, and the listener
     * itself may be null.
     */
    fun addRemoteUpdateListener(key: String, listener: LuffyUpdateListener?, callbackOnMain: Boolean)

    fun getSpRepoName(): String

    fun putString(repo: String, key: String, value: String?)

    fun putBoolean(repo: String, key: String, value: Boolean)

    fun putInt(repo: String, key: String, value: Int)

    fun putLong(repo: String, key: String, value: Long)

    fun putFloat(repo: String, key: String, value: Float)

    fun getString(repo: String, key: String, defValue: String?): String?

    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean

    fun getInt(repo: String, key: String, defValue: Int): Int

    fun getLong(repo: String, key: String, defValue: Long): Long

    fun getFloat(repo: String, key: String, defValue: Float): Float

    fun getAll(repo: String): Map<String, Any?>?

    fun contains(repo: String, key: String): Boolean

    fun remove(repo: String, key: String)

    fun clear(repo: String)

    /**
     * Looks up a JSONObject by key alone, with no repo, and may return null.
     */
    fun optJsonObject(key: String): JSONObject?
}
