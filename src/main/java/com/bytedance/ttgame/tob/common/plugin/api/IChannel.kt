package com.bytedance.ttgame.tob.common.plugin.api

import android.app.Activity
import android.content.Context
import android.util.Pair

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * Kept only for existing callers; new code should implement IUniSDKChannel instead.
 */
@SuppressWarnings("kotlin:S1133")
@Deprecated("Please use IUniSDKChannel as indicate:\nIUniSDKChannel: uses as a normal unisdk wrapper without any extra plugin-channel encapsulation.", level = DeprecationLevel.WARNING)
interface IChannel : IService {
    /**
     * Returns channel version info
     */
    fun getChannelVersion(): Pair<String, Int>

    /**
     * Returns net related utilities
     */
    fun getNetUtils(): IPluginContext.NetUtils

    /**
     * Init plugin of this channel
     */
    fun init(activity: Activity, onSuccess: () -> Unit, onError: (code: Int, msg: String) -> Unit)

    /**
     * Called when this channel has been prepared successfully
     */
    fun onPrepareSuccess(context: Context)

    /**
     * Call before [init]
     */
    fun preInit(activity: Activity, callback: (isSuccess: Boolean, msg: String?) -> Unit)

    /**
     * Registers a init flow interceptor
     */
    fun registerInitInterceptor(interceptor: InitInterceptor)

    /**
     * Registers a init flow interceptor with a priority that indicates the call order.
     */
    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)
}
