/*
 * Declares how callers attach extra parameters to AppLog events and register IEventHandler
 * callbacks with a priority. A value can be fixed, supplied at log time by an IParamsAddHandler or
 * lambda, or given as a whole map, and each replace flag decides whether it overrides an existing
 * one.
 */
package com.bytedance.ttgame.tob.optional.applog.api

import com.bytedance.applog.event.IEventHandler

/**
 *  注册事件以增加自定义处理流程
 *
 *  PRIORITY_MIN = 0 最小默认值
 *  PRIORITY_MAX = 99 最大默认值
 *  PRIORITY_DEFAULT = 50 默认值
 */
interface IAppLogEventHandler {

    /**
     *  添加参数
     *
     *  @param replace 新值是否替换旧值
     */
    fun addParamsInfo(key: String, value: Any, replace: Boolean = true)

    /**
     *  和上面功能一致，但是可以通过handler在需要log的时刻提供参数
     *
     *  @param replace 新值是否替换旧值
     */
    fun addParamsInfo(key: String, handler: IParamsAddHandler, replace: Boolean = true)

    /**
     * Lambda form of the IParamsAddHandler overload, likewise supplying the value at log time.
     */
    fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean = true)

    /**
     *  增加一组新参数，和多次addParamsInfo调用逐条添加等同
     *
     *  @param replace 新值是否替换旧值
     */
    fun addParamsInfo(map: Map<String, Any>, replace: Boolean = true)

    fun removeParams(key: String)

    /**
     *  注册对事件的处理回调，即加工参数并继续传递
     */
    fun registerEventHandler(
        handler: IEventHandler,
        priority: Int = PRIORITY_DEFAULT
    ): Boolean

    /**
     *  注销对事件的处理回调
     */
    fun unregisterEventHandler(eventHandler: IEventHandler)

    companion object {
        const val PRIORITY_MIN = 0
        const val PRIORITY_MAX = 99
        const val PRIORITY_DEFAULT = 50
    }

    fun interface IParamsAddHandler {
        fun getParamsValue(): Any
    }
}
