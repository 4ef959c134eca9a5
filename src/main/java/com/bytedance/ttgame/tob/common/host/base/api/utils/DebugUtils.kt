/*
 * Reads debug settings from a debug plugin by reflection and caches them in process-wide fields.
 * Each getter runs init lazily on first use and returns the cached value after that. healthDebug
 * forwards a JSON object to the same plugin service without caching anything. When the host is a
 * plugin SDK and the debug plugin is not loaded, init returns without marking itself done. Later
 * calls then retry, and until then they see the defaults of false or empty.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

object DebugUtils {
    private const val TAG = "DebugUtils"
    private const val PKGNAME_DEBUG = "jaldalix.plugin.debug"

    /**
     * Set when a service instance is found for the debug class, even if the reads that follow
     * fail.
     */
    private var mAttachDebugger = false
    private var mInit = false
    private var mIsDebug = false
    private var mIsBoeOpen = false
    private var mBoeHeader = ""
    private var mIsPpeOpen = false
    private var mPpeHeader = ""
    private var mEnv = ""
    private var mockDeviceInfo = false

    @JvmStatic
    fun isDebug(context: Context): Boolean {
        // This check appears in every getter. If init returned early, mInit stays false and the
        // next getter tries again.
        if (!mInit) {
            init(context)
        }
        return mIsDebug
    }

    @JvmStatic
    fun getChannel(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mEnv
    }

    @JvmStatic
    fun isBoeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsBoeOpen
    }

    @JvmStatic
    fun getBoeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mBoeHeader
    }

    @JvmStatic
    fun getPpeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mPpeHeader
    }

    @JvmStatic
    fun isPpeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsPpeOpen
    }

    @JvmStatic
    fun healthDebug(data: JSONObject) {
        // Any Throwable from loading the class, finding the service or invoking the method is
        // swallowed, so in those cases the call does nothing.
        try {
            (ServiceManager.getService(IPluginService::class.java)
                .loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as Class<out IService>)
                .let {
                    val service = ServiceManager.getService(it)
                    it.getDeclaredMethod("healthDebug", JSONObject::class.java)
                        .invoke(service, data)
                }
        } catch (ignore: Throwable) {
        }

    }

    @JvmStatic
    fun isAttachDebugger(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mAttachDebugger
    }

    @JvmStatic
    fun isMockDeviceInfo(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mockDeviceInfo
    }

    private fun init(context: Context) {
        // This gate applies only to plugin SDK hosts; other hosts go straight to the reflective
        // reads.
        if (ServiceManager.getService(IPluginService::class.java).isPluginSdk() &&
            !ServiceManager.getService(IPluginService::class.java).isLoadedPlugin(PKGNAME_DEBUG)
        ) {
            ALogger.i(TAG, "debug plugin not load")
            return
        }
        // Marked done before the reads, so a failing read is never retried for the rest of the
        // process.
        mInit = true
        try {
            (ServiceManager.getService(IPluginService::class.java)
                .loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as Class<out IService>?)?.let {
                    val service = ServiceManager.getService(it)
                    if(service!=null) {
                        mAttachDebugger = true
                    }
                    // Values are read in this order, each cast to its expected type. The first
                    // failure stops the chain: earlier fields keep what was read and later fields
                    // stay at their defaults.
                    mIsDebug = it.getDeclaredMethod("isDebug", Context::class.java)
                        .invoke(service, context) as Boolean
                    mIsBoeOpen = it.getDeclaredMethod("isBoeOpen", Context::class.java)
                        .invoke(service, context) as Boolean
                    mBoeHeader = it.getDeclaredMethod("getBoeHeader", Context::class.java)
                        .invoke(service, context) as String
                    mPpeHeader = it.getDeclaredMethod("getPpeHeader", Context::class.java)
                        .invoke(service, context) as String
                    mEnv =
                        it.getDeclaredMethod("getEnv", Context::class.java)
                            .invoke(service, context) as String
                    mIsPpeOpen = it.getDeclaredMethod("isPpeOpen", Context::class.java)
                        .invoke(service, context) as Boolean
                    mockDeviceInfo = it.getDeclaredMethod("isMockDeviceInfo", Context::class.java)
                        .invoke(service, context) as Boolean
                }
        } catch (ignore: Exception) {
            // Only Exception is caught here, whereas healthDebug catches every Throwable.
            ALogger.i(TAG, "invoke debug info fail", ignore)
        }

    }
}
