/*
 * Holds the process-wide Application and does one-time framework setup through init. init stores
 * the application context in app, then touches the activity lifecycle manager, initialises
 * DynamicR and then the cached Luffy data, in that order. Reading app before init or a set throws
 * UninitializedPropertyAccessException, so app behaves like a lateinit property. Each accessor and
 * init first offer the call to the hot-patch proxy and return early with its result when it gives
 * one.
 */
package com.bytedance.ttgame.tob.common.host.framework

import android.app.Application
import android.content.Context

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object FrameworkInit {
    // Hot-patch redirect slot consulted before each method body runs.
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    var app: Application
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, "7e78dd8b85f384c34c61bcf6d6cf92ff")
            if (result != null) {
                return result.result as Application
            } else {
                return appRef ?: throw UninitializedPropertyAccessException("lateinit property app has not been initialized")
            }
        }
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, "321ccffab9cc61ee20cd25448125862e") != null) {
                return
            }
            appRef = value
        }

    private var appRef: Application? = null

    fun init(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, "c9690e1252c2b7ff94cc6386449382d4") != null) {
            return
        }
        // app is assigned first, so it can already be read by the init calls that follow.
        app = context.applicationContext as Application

        // The returned instance is discarded; only the getInstance call itself is needed here.
        ActivityLifecycleManager.getInstance()
        DynamicR.init(context);

        CachedDataUtils.initLuffy(context)
    }
}
