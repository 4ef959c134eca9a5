/*
 * Collects the callers' init callbacks in one process-wide set and fans the final init result out
 * to them. `wrap` registers a caller's callback and returns a wrapper that keeps only the start
 * time. Whichever wrapper later gets onSuccess, onSuccessLight or onFailed notifies every callback
 * then in the set and clears it, so each registered callback hears one result. The full success
 * and failure paths also record a cost monitor event and send a game_initialize log and a
 * cg_parse_channel check log. Each log is followed by an app-log flush on the disk IO executor.
 */
package com.bytedance.ttgame.tob.common.host.main

import jaldalix.common.host.StateManager
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult


import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

/**
 * description: 初始化回调的包装类
 */
class InitCallbackWrapper(val start: Long) : InitCallback {
    override fun onSuccess() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "06a6b82a914492698b9bee2c4cb18b26") == null) {
            // The loop walks the CopyOnWriteArraySet's snapshot, so a callback that changes the
            // set while being notified does not cause ConcurrentModificationException.
            for (callback in globalCallbackSet) {
                ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess inner=> $callback")
                callback?.onSuccess()
            }
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess callbackSet.size=" + globalCallbackSet.size)
            clearCallbacks()
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                mapOf("result_type" to "1"),
                System.currentTimeMillis() - start,
                "step_init_result"
            )
            // cost is the elapsed milliseconds since start, converted to Int.
            sendInitEvent(true, 0, "", (System.currentTimeMillis() - start).toInt())
            sendCloudGameParseChannel()
        }
    }

    /**
     * Notifies and clears like onSuccess, but sends no monitor event and no logs.
     */
    fun onSuccessLight() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "3c8afdb947cc379b2dbe377d944b3f70") == null) {
            for (callback in globalCallbackSet) {
                ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight inner=> $callback")
                callback?.onSuccess()
            }
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight callbackSet.size=" + globalCallbackSet.size)
            clearCallbacks()
        }
    }

    override fun onFailed(errorCode: Int, errorMessage: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(errorCode, errorMessage), this, changeQuickRedirect, false, "f5dd1efe611b7c548ab9b1fedc8e8d08") == null) {
            // State moves to INIT_FAIL before any callback runs, so callbacks see the failed
            // state.
            StateManager.changeState(StateManager.SdkState.INIT_FAIL)
            for (callback in globalCallbackSet) {
                ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed inner=> $callback")
                callback?.onFailed(errorCode, errorMessage)
            }
            ALogger.i(
                TAG, "[osdk_init]InitCallbackWrapper.onFailed callbackSet.size=" + globalCallbackSet.size + " " +
                        errorCode + " " + errorMessage
            )
            clearCallbacks()
            // A null errorMessage appears here as the text "null", whereas sendInitEvent below
            // receives an empty string.
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                mapOf(
                    "result_type" to "0",
                    "error_code" to errorCode,
                    "error_message" to errorMessage.toString()
                ), System.currentTimeMillis() - start, "step_init_result"
            )
            sendInitEvent(false, errorCode, errorMessage ?: "", (System.currentTimeMillis() - start).toInt())
            sendCloudGameParseChannel()
        }
    }

    private fun sendInitEvent(isSuccess: Boolean, errorCode: Int, errorMsg: String, cost: Int) {
        // isSuccess is passed to the proxy as a Byte, 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any?>((if (isSuccess) 1 else 0).toByte(), errorCode, errorMsg, cost), this, changeQuickRedirect, false, "99968b83137761b958cff451a777dbe8") == null) {
            // Any exception while building or sending the log is swallowed, so reporting does not
            // disturb the result already delivered to callbacks.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("result", if (isSuccess) CURRENCY_SUCCESS else "fail")
                jsonObject.put("fail_status", errorCode)
                jsonObject.put("fail_msg", errorMsg)
                jsonObject.put("cost_time", cost)
                CommonCoreData.getInstance().sendLog("game_initialize", jsonObject)
                // The flush runs on the disk IO executor, off the caller's thread, after sendLog
                // has returned.
                AppExecutors.getInstance().diskIO().execute {
                    if (PatchProxy.proxy(emptyArray(), null, changeQuickRedirect, true, "a748ea05d575065cdfa0ec2aaaa0d642") == null) {
                        ServiceManager.getService(IAppLogService::class.java).flush()
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Checks that the cloud-game flag and the package channel agree. The code is 0 when they do, 1
     * when running in cloud with a channel other than "cloud_game", and 2 when not in cloud but
     * the channel is "cloud_game". For example, running in cloud with channel "abc" gives code 1,
     * result "fail" and message "is running cloud but channel is abc".
     */
    private fun sendCloudGameParseChannel() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "8edd62adc75263001413ec4c9d2fbee6") == null) {
            try {
                var statusCode = 0
                var statusMsg = CURRENCY_SUCCESS
                val isCloudGame = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud()
                val channel = ServiceManager.getService(ICoreDataService::class.java).packageChannel
                val isCloudTest = ServiceManager.getService(ICoreDataService::class.java).isCloudTest()
                if (isCloudGame && channel != "cloud_game") {
                    statusCode = 1
                    statusMsg = "is running cloud but channel is $channel"
                } else if (!isCloudGame && channel == "cloud_game") {
                    statusCode = 2
                    statusMsg = "is not running cloud but channel is $channel"
                }
                val jsonObject = JSONObject()
                jsonObject.put("result", if (statusCode != 0) "fail" else CURRENCY_SUCCESS)
                jsonObject.put("fail_status", statusCode)
                jsonObject.put("fail_msg", statusMsg)
                // Booleans are written as 1 or 0.
                jsonObject.put("is_running_cloud", if (isCloudGame) 1 else 0)
                jsonObject.put("channel", channel)
                jsonObject.put("is_cloud_test", if (isCloudTest) 1 else 0)
                ServiceManager.getService(ICoreDataService::class.java)
                    .sendLog("cg_parse_channel", jsonObject)
                AppExecutors.getInstance().diskIO().execute {
                    if (PatchProxy.proxy(emptyArray(), null, changeQuickRedirect, true, "d40bb4224b2149251c57a24f7dbfff38") == null) {
                        ServiceManager.getService(IAppLogService::class.java).flush()
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    companion object {
        @kotlin.jvm.JvmField var changeQuickRedirect: ChangeQuickRedirect?=null
        /**
         * Shared by every wrapper instance. Adding the same callback twice keeps one entry, by the
         * set's equality rules.
         */
        @kotlin.jvm.JvmField val globalCallbackSet = CopyOnWriteArraySet<InitCallback>()

        /**
         * A callback that is already an InitCallbackWrapper comes back unchanged, so wrapping
         * twice neither nests nor registers it. A null callback still gets a fresh wrapper, which
         * will notify whatever other callbacks are in the set.
         */
        fun wrap(callback: InitCallback?, start: Long): InitCallback {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(callback, start), this, changeQuickRedirect, false, "ce07bbfe63a1c6e768c35a6e485adc41")
            if (result != null) {
                return result.result as InitCallback
            } else return if (callback is InitCallbackWrapper) callback else if (callback != null) {
                globalCallbackSet.add(callback)
                InitCallbackWrapper(
                    start
                )
            } else {
                InitCallbackWrapper(
                    start
                )
            }
        }

        /**
         * Empties the shared set, so any callback still in it is not notified by a later result.
         */
        fun clearCallbacks() {
            if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "69e324dd17611e7ce3b9ec3707729ccb") == null) {
                globalCallbackSet.clear()
            }
        }

        private const val TAG = "InitCallbackWrapper"

        private const val CURRENCY_SUCCESS = "success"
    }
}
