/*
 * Runs once the init-switch request has finished. It reports the time elapsed since `start`, and
 * only when the switch data enables init does it fetch early settings, set up host delegates,
 * start performance monitoring, register a channel getter, log game_launch and dispatch
 * application_create. Whatever the switch says, it ends by handing a PreparedStateTask to
 * StateManager, so the init state always moves on.
 */
package com.bytedance.ttgame.tob.common.host.main

import jaldalix.common.host.StateManager
import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import jaldalix.common.host.SdkInitHelper
import jaldalix.common.host.EarlySettingsFetcher

/**
 * Implements `() -> Unit`, so an instance can be passed wherever a no-argument callback is
 * expected. `start` is a System.currentTimeMillis value, and every reported cost below is measured
 * from it.
 */
class BaseChannelInitTask(
    private val start: Long,
    private val context: Context,
    private val channel: BaseChannel) : () -> Unit {

    override operator fun invoke() {
        // A non-null result from PatchProxy means the call was taken over, so the body is skipped.
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "1b7d90856fb10d7a68413e5ab82d6427") != null) {
            return
        }
        onInitRequestCompleted()
    }

    fun onInitRequestCompleted() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "1b7d90856fb10d7a68413e5ab82d6427") != null) {
            return
        }
        ALogger.i("BaseChannel", "[osdk_init]onInitRequestCompleted, initSwitch: ${CommonCoreData.getInstance().initSwitchData}")
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_prepare_cost",
            null,
            System.currentTimeMillis() - start,
            "step_complete_switch_request"
        )
        // The `== true` test treats missing switch data the same as disabled init, so only the
        // StateManager call below runs in that case.
        if (CommonCoreData.getInstance().initSwitchData?.enableOsdkInit() == true) {
            EarlySettingsFetcher.requestSettings()

            // Without privacy agreement the Npth and salvage-log delegates are not started here;
            // the need-init-on-privacy-agreed flag is set instead.
            if (CommonCoreData.getInstance().isPrivacyAgreed()) {
                // If HostService is not registered, both delegate calls are skipped.
                ServiceManager.getService(HostService::class.java)?.let {
                    it.getNpthDelegate()?.initNpth(context)
                    it.getSalvageLogDelegate()?.initSalvageLog(context)
                }
            } else {
                CommonCoreData.getInstance().setNeedInitOnPrivacyAgreed(true)
            }

            // Subtracting the first checkpoint's cost from this one gives the time spent on
            // settings and delegate setup.
            JALDALIXMonitor.monitorInitEvent("osdk_monitor_prepare_cost", null,
                System.currentTimeMillis() - start, "step_before_performance");
            ServiceManager.getService(HostService::class.java)
                ?.getPerformanceDelegate()?.initPerformanceMonitor(context)

            val channelGetter = ChannelReloadFunction(channel)
            SdkInitHelper.setChannelGetter(channelGetter)
            CommonCoreData.getInstance().sendLog("game_launch", null)
            ServiceManager.dispatchLifecycle(context, "application_create", true);
            ALogger.i("BaseChannel",
                "[osdk_init]prepare async end after init switch on, cost: ${System.currentTimeMillis() - start}")
        }

        StateManager.onInitRequestDone(PreparedStateTask(channel, context, start))
    }

    companion object {
        @kotlin.jvm.JvmField var changeQuickRedirect: ChangeQuickRedirect?=null
    }
}
