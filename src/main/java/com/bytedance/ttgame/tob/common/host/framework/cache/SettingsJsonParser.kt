package com.bytedance.ttgame.tob.common.host.framework.cache

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Turns a named settings JSON object, fetched from the host's Luffy delegate, into an instance of
 * a class the caller gives, using Gson. The delegate is looked up from ServiceManager on first use
 * and reused after that, and one Gson instance is shared by all calls. Any failure during lookup
 * or mapping is logged and replaced by a default-constructed instance, or by null when that also
 * fails.
 */
object SettingsJsonParser {
    // Hot-patch redirect slot consulted before each method body runs.
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share a single service
     * lookup.
     */
    private val luffyDelegateLazy = lazy {
        ServiceManager.getService(HostService::class.java).getLuffyDelegate()
    }

    private val luffyDelegate: LuffyDelegate?
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, "0a9b02698d45f195a4ba3e9e5901dc5d")
            if (result != null) {
                return result.result as LuffyDelegate?
            } else {
                return luffyDelegateLazy.value
            }
        }

    private val sGson = Gson()

    /**
     * Maps the named settings JSON onto [clazz]; on failure falls back to a fresh instance, or null.
     */
    @JvmStatic
    fun <T> parse(clazz: Class<T>, settingsName: String): T? {
        val result = PatchProxy.proxy(arrayOf(clazz, settingsName), null, changeQuickRedirect, true, "6400e3de311db376dda95c484b07fc3e")
        if (result != null) {
            return result.result as T?
        } else {
            try {
                // A null delegate makes !! throw, and the catch below then treats it like any
                // parse error.
                val settingJson = luffyDelegate!!.optJsonObject(settingsName)
                ALogger.i(TAG, "$settingsName: $settingJson")

                // Serialising the object to text lets Gson map its fields onto clazz.
                return sGson.fromJson(settingJson.toString(), clazz)
            } catch (ignored: Throwable) {
                ALogger.e(TAG, "parse setting exception", ignored)
                try {
                    // This fallback needs an accessible no-arg constructor; a class without one
                    // ends up in the inner catch.
                    return clazz.newInstance()
                } catch (e: Exception) {
                    ALogger.e(TAG, "new instance exception", e)
                }
                // Null is returned only when both the mapping and the default construction failed.
                return null
            }
        }
    }

    private const val TAG = "SettingsJsonParser"
}
