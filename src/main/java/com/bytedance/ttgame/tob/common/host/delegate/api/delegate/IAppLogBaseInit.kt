/*
 * Handles setup and observer registration for the analytics delegate. init takes a Context, an
 * InitConfig and the Activity passed as resumeActivity. getInitConfig declares a non-null return.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.app.Activity
import android.content.Context

import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.event.IEventHandler

interface IAppLogBaseInit {
    fun init(context: Context, config: InitConfig, resumeActivity: Activity)
    fun getInitConfig(): InitConfig
    /**
     * Reads the flag that setEncryptAndCompress in IAppLogBaseParam writes.
     */
    fun getEncryptAndCompress(): Boolean
    fun setEventHandler(handler: IEventHandler)
    fun addSessionHook(hook: ISessionObserver)
    fun addDataObserver(dataObserver: IDataObserver)
    fun setActiveCustomParams(callback: IActiveCustomParamsCallback)
}
