/*
 * BaseChannel serves the host API and the plugin context. Most calls go either to shared
 * singletons such as CommonCoreData and the ICoreDataService from ServiceManager, or to an
 * IChannel plugin that is looked up on first use. prepare must come first: it sets up the
 * framework, core data and host install, then starts Zeus loading and the init-switch request.
 * changeStateToPrepared finishes preparation once StateManager reports Zeus as prepared. init and
 * start are allowed only in the main process. The plugin channel is cached in realChannel once
 * found, and every plugin-backed method resolves it through tryReLoadRealChannel.
 */
package com.bytedance.ttgame.tob.common.host.main

import jaldalix.common.host.StateManager
import android.app.Activity
import android.content.Context
import android.util.Pair

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.base.api.service.Public
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.HumeChannelReader
import jaldalix.common.host.ZeusLoader
import jaldalix.common.host.HostInstaller
import jaldalix.common.host.InitSwitchManager
import jaldalix.common.host.SdkInitHelper
import jaldalix.common.host.OpenUrlHandler

import org.json.JSONObject

class BaseChannel : GBCommonApi, IPluginContext {

    companion object {
        private const val TAG = "BaseChannel"
    }

    /**
     * Written only under synchronized(this) but read outside the lock in tryReLoadRealChannel, so
     * volatile lets other threads see a stored channel without locking; nothing in this class
     * resets it to null once set.
     */
    @Volatile
    private var realChannel: IChannel? = null

    override fun prepare(context: Context) {
        // Every cost reported below is measured from this single baseline, so the four step events
        // are cumulative, not per-step: if Zeus setup takes 30 ms after 20 ms of earlier work,
        // step_before_switch_request reports about 50.
        val start = System.currentTimeMillis()
        FrameworkInit.init(context)
        // 获取和初始化IChannel前先初始化这一部分core data
        CommonCoreData.getInstance().init(context)
        HostInstaller.install()
        ServiceManager.dispatchLifecycle(context, AbsLifecycleService.LIFECYCLE_PREPARE)
        // ALogger is wired up only after the PREPARE lifecycle is dispatched; if HostService or
        // its logger delegate is missing, this step is skipped without error.
        ServiceManager.getService(HostService::class.java)?.apply { getALoggerDelegate()?.initALogger(context) }
        ALogger.i(TAG, "[osdk_init]prepare")
        JALDALIXMonitor.monitorInitEvent("osdk_monitor_prepare_cost", null, System.currentTimeMillis() - start, "step_before_zeus")
        // The prepare callback only hands off to StateManager, and changeStateToPrepared runs
        // from there, so it may run after prepare has already returned.
        ZeusLoader.prepare(context) {
            ALogger.i(TAG, "[osdk_init]onZeusPrepareSuccess")
            StateManager.onZeusPrepared {
                changeStateToPrepared(context, start)
            }
        }
        // This checkpoint only marks when ZeusLoader.prepare returned, not when Zeus was actually
        // prepared.
        JALDALIXMonitor.monitorInitEvent("osdk_monitor_prepare_cost", null, System.currentTimeMillis() - start, "step_before_switch_request")
        InitSwitchManager.getInstance().start(context, BaseChannelInitTask(start, context, this))
        JALDALIXMonitor.monitorInitEvent("osdk_monitor_prepare_cost", null, System.currentTimeMillis() - start, "step_prepare_sync")
        ALogger.i(TAG, "[osdk_init]prepare sync end, cost: ${System.currentTimeMillis() - start}")
    }

    /**
     * The prepare_ready lifecycle is always dispatched, but Frankie setup and the plugin's
     * onPrepareSuccess run only when switch data exists and enables OSDK init; if initSwitchData
     * is still null here, only the completed event is recorded.
     */
    fun changeStateToPrepared(context: Context, start: Long) {
        ALogger.i(TAG, "[osdk_init]change state to prepared begin, cost: ${System.currentTimeMillis() - start}")
        ServiceManager.dispatchLifecycle(context, "prepare_ready", true)
        val initSwitchData: InitSwitchData? = CommonCoreData.getInstance().initSwitchData
        // 服务端开关开启
        if (initSwitchData != null && initSwitchData.enableOsdkInit()) {
            val frankieDelegate = ServiceManager.getService(HostService::class.java)?.getFrankieDelegate()
            // frankie初始化
            val frankieOk = frankieDelegate != null && frankieDelegate.init(context, ProcessUtils.isInMainProcess(context))
            if (frankieOk) {
                // 加载本地补丁
                ServiceManager.getService(HostService::class.java)?.getFrankieDelegate()?.loadLocalPatch()
            }
            // prepare回调
            tryReLoadRealChannel("onPrepareSuccess")?.onPrepareSuccess(context)
        }
        JALDALIXMonitor.monitorInitEvent("osdk_monitor_prepare_cost", null, System.currentTimeMillis() - start, "step_prepare_completed")
        ALogger.i(TAG, "[osdk_init]change state to prepared end, cost: ${System.currentTimeMillis() - start}")
    }

    override fun init(activity: Activity, initCallback: InitCallback?) {
        // Same as the three-argument form with no config.
        init(activity, initCallback, null)
    }

    /**
     * Outside the main process, init fails with code -4 and returns before HostInstaller or
     * SdkInitHelper are touched.
     */
    override fun init(activity: Activity, initCallback: InitCallback?, initConfig: InitConfig?) {
        if (!ProcessUtils.isInMainProcess(activity)) {
            initCallback?.onFailed(-4, "init is only allowed to use in main process")
            return
        }
        // From here the callback belongs to SdkInitHelper; this method reports nothing itself on
        // the main-process path.
        HostInstaller.init(activity)
        SdkInitHelper.init(activity, initCallback, initConfig)
    }

    override fun start(activity: Activity, startCallback: StartCallBack?, startConfig: StartConfig?) {
        // The start callback and config go through init, so start gets the same main-process check
        // and init path.
        init(activity, startCallback, startConfig)
    }

    override fun setGameActivity(activity: Activity?) {
        CommonCoreData.getInstance().setGameActivity(activity)
    }

    override fun setUserId(userId: String) {
        CommonCoreData.getInstance().setUserId(userId)
    }

    override fun isInited(): Boolean {
        // isInited and isStarted read the same flag, so they always agree.
        return StateManager.isInitialized
    }

    override fun isStarted(): Boolean {
        return StateManager.isInitialized
    }

    override fun <T : IService?> getService(clazz: Class<T>): T? {
        // 只有带 @Public 注解的服务才允许通过这里获取
        if (clazz.getAnnotation(Public::class.java) == null) {
            return null
        }
        val service = ServiceManager.getService(clazz)
        // A failure is recorded only for @Public services that ServiceManager cannot supply;
        // non-annotated classes return null above without any event.
        if (service == null) {
            recordWhenFail(clazz)
        }
        return service
    }

    /**
     * Tags the failed lookup with the current StateManager state label and the app id, so a miss
     * can be matched to the init stage it happened in.
     */
    private fun recordWhenFail(clazz: Class<*>) {
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_get_service_fail",
            mapOf(
                "service" to clazz.simpleName,
                "state" to StateManager.state.label,
                "app" to CommonCoreData.getInstance().config.appId
            )
        )
    }

    override fun getChannelVersion(): Pair<String, Int> {
        // Falls back to an empty name with version 0 when no plugin channel is available.
        return tryReLoadRealChannel("getChannelVersion")?.getChannelVersion() ?: (Pair("", 0))
    }

    override fun getNetUtils(): IPluginContext.NetUtils? {
        return tryReLoadRealChannel("getNetUtils")?.getNetUtils()
    }

    override fun getPackageChannel(): String {
        // Each core-data getter here reads one value from ICoreDataService and logs it before
        // returning it.
        val ret = ServiceManager.getService(ICoreDataService::class.java).packageChannel
        ALogger.i(TAG, "getPackageChannel return: $ret")
        return ret
    }

    override fun getApkAttribution(): String {
        val ret = ServiceManager.getService(ICoreDataService::class.java).apkAttribution
        ALogger.i(TAG, "getApkAttribution return: $ret")
        return ret
    }

    override fun getHumeSDKVersion(): String {
        return HumeChannelReader.getVersion()
    }

    override fun getHumeChannel(): String {
        val ret = ServiceManager.getService(ICoreDataService::class.java).humeChannel
        ALogger.i(TAG, "getHumeChannel return: $ret")
        return ret
    }

    override fun getApkAttributionEx(): String {
        val ret = ServiceManager.getService(ICoreDataService::class.java).apkAttributionEx
        ALogger.i(TAG, "getApkAttributionEx: return: $ret")
        return ret
    }

    override fun getOpenExtraInfo(): String {
        val ret = ServiceManager.getService(ICoreDataService::class.java).openExtraInfo
        ALogger.i(TAG, "getOpenExtraInfo return: $ret")
        return ret
    }

    override fun isRunningCloud(): Boolean {
        val ret = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud;
        ALogger.i(TAG, "isRunningCloud return: $ret")
        return ret
    }

    override fun handleOpenURL(url: String?): Boolean {
        return OpenUrlHandler.handleUrl(url)
    }

    override fun sendLog(event: String?, eventParams: JSONObject?) {
        // Events go straight to ICoreDataService with no state check.
        ServiceManager.getService(ICoreDataService::class.java).sendLog(event, eventParams)
    }

    override fun registerInitInterceptor(initInterceptor: InitInterceptor) {
        // The interceptor is not queued: if the plugin channel is not available yet, the
        // registration is lost.
        tryReLoadRealChannel("registerInitInterceptor")?.registerInitInterceptor(initInterceptor)
    }

    override fun registerInitInterceptorWithPriority(initInterceptor: InitInterceptor, priority: Int) {
        tryReLoadRealChannel("registerInitInterceptorWithPriority")?.registerInitInterceptorWithPriority(initInterceptor, priority)
    }

    /**
     * Double-checked lazy lookup of the plugin channel. With shouldInit true and the SDK not
     * initialized, it returns null without touching the cache. A null lookup is not stored: a call
     * made before the plugin service is registered logs an error and returns null, and the next
     * call tries again and caches the channel once it appears.
     */
    internal fun tryReLoadRealChannel(methodName: String, shouldInit: Boolean = false): IChannel? {
        if (shouldInit && !StateManager.isInitialized) {
            ALogger.e(TAG, "[osdk_init]Sdk has not init, please make sure init sdk successfully, now invoke $methodName, current state: ${StateManager.state.label}")
            return null
        }
        if (realChannel == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // assigning the channel in turn.
            synchronized(this) {
                if (realChannel == null) {
                    realChannel = ServiceManager.getService(IChannel::class.java)
                    if (realChannel === null) {
                        ALogger.e(TAG, "[osdk_init]realChannel is still none, please check plugin state, now invoke $methodName")
                    }
                }
            }
        }
        return realChannel
    }

}
