/*
 * Declares a service contract that exposes the host's channel version, registration of
 * InitInterceptor instances with or without a priority, and an optional NetUtils for URL parameter
 * work. Because getNetUtils is nullable, callers must handle a null result before using any URL or
 * Cronet methods.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.util.Pair

import com.bytedance.ttgame.tob.framework.service.annotation.IService

import java.util.HashMap

import org.json.JSONObject

interface IPluginContext : IService {
    interface NetUtils {
        /**
         * A handler registered through addCommonParamsHandler receives a URL with a mutable map
         * whose values may be null, and separately a JSONObject for custom parameters.
         */
        interface ICommonParamsHandler {
            fun handleCommonParams(url: String, map: MutableMap<String, String?>)

            fun handleCustomParams(jsonObject: JSONObject)
        }

        /**
         * sdkParams may be null here and in addCommonParams, and both return the URL as a String.
         */
        fun getUrlAfterHandle(
            rawUrl: String,
            isApi: Boolean,
            sdkParams: HashMap<String, String>?
        ): String

        fun addCommonParams(
            url: String,
            isApi: Boolean,
            sdkParams: MutableMap<String, String>?
        ): String

        fun addCommonParamsHandler(handler: ICommonParamsHandler)

        fun getCustomParams(): String

        /**
         * 设置是否启用 Cronet
         *
         * @param enable true 表示启用
         */
        fun setCronetEnableState(enable: Boolean)

    }

    /** 获取版本信息: <versionName, versionCode> */
    fun getChannelVersion(): Pair<String, Int>

    /** 注册初始化拦截器 */
    fun registerInitInterceptor(interceptor: InitInterceptor)

    /** 注册带优先级的初始化拦截器 */
    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)

    /**
     * 获取网络工具类
     */
    fun getNetUtils(): NetUtils?
}
