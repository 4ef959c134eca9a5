/*
 * Runs the SDK's initialization as a sequence of StateManager states. init checks the current
 * state, parks the call while preparation is unfinished, checks the init switch and config, runs
 * the channel's preInit, obtains a device id through IAppLogInitService when AppLog has none, and
 * finishes with the channel's init in realInit. setChannelGetter must run first: it supplies the
 * channel lookup and registers this object as a state listener. The listener replays a parked call
 * once PREPARED is reached. The object keeps pendingInit and mChannelGetter as shared state, and
 * wraps callbacks once so a wrapped callback marks a re-entrant call.
 */
package jaldalix.common.host

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.host.main.InitCallbackWrapper
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

/**
 * osdk初始化工具
 */
object SdkInitHelper : StateManager.StateListener {

    private const val TAG = "SdkInitHelper"

    /**
     * Holds at most one parked call; a second call made before PREPARED overwrites the first,
     * whose callback is then never invoked. It is volatile because onStateChanged may read it on a
     * different thread from init.
     */
    @Volatile
    private var pendingInit: PendingInit? = null
    /**
     * Reading this lateinit before setChannelGetter throws UninitializedPropertyAccessException;
     * init asks it for phase "preInit" and realInit for phase "init".
     */
    private lateinit var mChannelGetter: (phase: String) -> IChannel?

    class PendingInit(val activity: Activity, val callback: InitCallback?)

    /**
     * Stores the channel lookup and subscribes to state changes, so onStateChanged can resume a
     * call parked by init.
     */
    fun setChannelGetter(channelGetter: (phase: String) -> IChannel?) {
        SdkInitHelper.mChannelGetter = channelGetter
        StateManager.addListener(this)
    }

    /**
     * Checks states in a fixed order. Most busy states return without touching the callback, since
     * the run already in flight will report. A finished init answers with onSuccessLight, and only
     * the DID stage lets a re-entrant call continue.
     */
    fun init(activity: Activity, initCallback: InitCallback?, initConfig: InitConfig?) {
        val initConfigStr = initConfig?.let {
            "packageChannel: ${it.packageChannel}, packageTag: ${it.packageTag}, extraInfo: ${it.extraInfo}"
        } ?: ""
        ALogger.i(TAG, "[osdk_init]SdkInitHelper.init: $initConfigStr")
        CommonCoreData.getInstance().initConfig = initConfig
        // A caller-supplied callback is never a wrapper, so a wrapped callback means the flow is
        // calling back into init.
        val isRecursion = initCallback is InitCallbackWrapper
        val callbackWrapper =
            if (initCallback is InitCallbackWrapper) initCallback
            else InitCallbackWrapper.wrap(initCallback, System.currentTimeMillis())
        // Reusing the wrapper's start keeps every cost measured from the first call; for example,
        // a first call at 1000 ms and a re-entry at 1800 ms both log elapsed time from 1000.
        val startInitTime = (callbackWrapper as? InitCallbackWrapper)?.start
            ?: System.currentTimeMillis()

        if (StateManager.isPreInitializing) {
            ALogger.w(TAG, "[osdk_init]init, initializing pre init stage!")
            return
        }
        // Here only a re-entrant call proceeds. It continues if AppLog now has a did and fails
        // with -3 if not, while a fresh call is dropped without a callback.
        if (StateManager.isDidInitializing) {
            if (isRecursion) {
                val appLogService = ServiceManager.getService(IAppLogService::class.java)
                if (!TextUtils.isEmpty(appLogService.getDid())) {
                    initOnDidGot(activity, callbackWrapper, startInitTime)
                } else {
                    ALogger.w(TAG, "[osdk_init]init, AppLog has been init but did is not ok!")
                    callbackWrapper.onFailed(-3, "AppLog has been init but did is not ok!")
                }
            } else {
                ALogger.w(TAG, "[osdk_init]init, AppLog initialing and calling from CP!")
            }
            return
        }
        if (StateManager.isDidGotInitializing) {
            ALogger.w(TAG, "[osdk_init]init, initializing after get did stage!")
            return
        }
        if (StateManager.isInitialized) {
            ALogger.w(TAG, "[osdk_init]init, after initialized success! callback=$initCallback")
            (callbackWrapper as? InitCallbackWrapper)?.onSuccessLight()
            return
        }

        // Runs on every call that gets past the state checks, including a call that is then parked
        // below.
        PrePullExtension.prepare()

        // Relies on SdkState ordering, so any state declared before PREPARED parks the call; it is
        // replayed by onStateChanged.
        if (StateManager.state < StateManager.SdkState.PREPARED) {
            ALogger.i(TAG, "[osdk_init]prepare not finish, init will be continue on prepare success.")
            pendingInit = PendingInit(activity, callbackWrapper)
            return
        }


        // 是否执行逻辑受initSwitch影响
        val initSwitchData = CommonCoreData.getInstance().initSwitchData
        // Missing switch data counts as enabled. An explicit disable fails with -13, and a null
        // reason is rendered by the string template as "null".
        if (initSwitchData != null && !initSwitchData.enableOsdkInit()) {
            ALogger.i(TAG, "[osdk_init]initSwitch is Closed")
            callbackWrapper.onFailed(
                -13,
                "${CommonCoreData.getInstance().initSwitchData?.osdkStatusOffReason}"
            )
            return
        }

        // checkConfig has already reported -2 to the callback on failure.
        if (!checkConfig(callbackWrapper)) {
            return
        }

        // Only a fresh start or a retry after INIT_FAIL moves the state to INITIALIZING_PRE_INIT;
        // the busy states returned earlier.
        if (StateManager.isPrepared || StateManager.isInitFail) {
            StateManager.changeState(StateManager.SdkState.INITIALIZING_PRE_INIT)
        }
        // The monitor records status 0 when a channel is found and -1 when none is.
        val channel = mChannelGetter("preInit")
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_init_cost",
            mapOf("status" to (if (channel != null) 0 else -1).toString(), "recursion" to isRecursion.toString()),
            System.currentTimeMillis() - startInitTime,
            "step_get_channel"
        )
        // If no channel is returned, the preInit step is skipped entirely: the monitor records
        // status -1 and init fails with -2.
        if (channel == null) {
            callbackWrapper.onFailed(-2, "channel is null")
            return
        }
        channel?.preInit(activity) { success, error ->
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                mapOf("status" to success.toString(), "recursion" to isRecursion.toString()),
                System.currentTimeMillis() - startInitTime,
                "step_pre_init"
            )
            // A preInit failure passes the channel's error text on with code -2.
            if (!success) {
                ALogger.w(TAG, "[osdk_init]Init was interrupted due to $error")
                callbackWrapper.onFailed(-2, error)
                return@preInit
            }
            // Either flag is enough to trigger the pre-pull privacy hook.
            if (CommonCoreData.getInstance().needRequestDataLinkSwitch() ||
                CommonCoreData.getInstance().isNeedInitOnPrivacyAgreed) {
                PrePullExtension.onPrivacyAgreed()
            }
            // On first privacy agreement, marks it agreed and starts the Npth and salvage-log
            // delegates with this activity before any device id is requested.
            if (CommonCoreData.getInstance().isNeedInitOnPrivacyAgreed) {
                ALogger.i(TAG, "[osdk_init]privacy protocol is first agreed")
                CommonCoreData.getInstance().isPrivacyAgreed = true
                val hostService = ServiceManager.getService(HostService::class.java)
                hostService?.getNpthDelegate()?.initNpth(activity)
                hostService?.getSalvageLogDelegate()?.initSalvageLog(activity)
                JALDALIXMonitor.monitorInitEvent(
                    "osdk_monitor_init_cost",
                    mapOf("status" to success.toString(), "recursion" to isRecursion.toString()),
                    System.currentTimeMillis() - startInitTime,
                    "step_privacy_agreed"
                )
            }
            // An empty did sends the flow through the DID stage, which uses the same wrapper and
            // start time; otherwise it goes straight to realInit.
            if (TextUtils.isEmpty(ServiceManager.getService(IAppLogService::class.java).getDid())) {
                StateManager.changeState(StateManager.SdkState.INITIALIZING_DID)
                fetchDeviceIdAndReinit(activity, callbackWrapper, startInitTime)
            } else {
                initOnDidGot(activity, callbackWrapper, startInitTime)
            }
        }
    }

    /**
     * Calls onAppLogPrepared after realInit returns, even when realInit skipped or reported
     * failure, because the channel init inside it may finish later.
     */
    fun initOnDidGot(activity: Activity, callback: InitCallback?, startInitTime: Long) {
        ALogger.w(TAG, "[osdk_init]initOnDidGot, $callback")
        realInit(activity, startInitTime, callback)
        CommonCoreData.getInstance().onAppLogPrepared()
    }

    /**
     * Checks appId, screenOrientation and unionMode in that order, and the first bad value reports
     * -2. For example, screenOrientation "landscape" fails because only "sensorLandscape" and
     * "sensorPortrait" pass.
     */
    private fun checkConfig(callback: InitCallback?): Boolean {
        val config = CommonCoreData.getInstance().getConfig()
        if (config.appId == "") {
            ALogger.w(TAG, "[osdk_init]app id invalid, ${config.appId}")
            callback?.onFailed(-2, "invalid app id, please check your config.json")
            return false
        }
        if (config.screenOrientation != "sensorLandscape" && config.screenOrientation != "sensorPortrait") {
            ALogger.w(TAG, "[osdk_init]screenOrientation invalid, ${config.screenOrientation}")
            callback?.onFailed(-2, "invalid screenOrientation, please check your config.json")
            return false
        }
        if (config.unionMode == 0) {
            ALogger.w(TAG, "[osdk_init]union_mode invalid, ${config.unionMode}")
            callback?.onFailed(-2, "invalid union_mode, please check your config.json")
            return false
        }
        return true
    }

    /**
     * Loads IAppLogInitService asynchronously and hands the same wrapper callback to its init.
     * result_type is "1" once the service is obtained and "0" when loading fails.
     */
    fun fetchDeviceIdAndReinit(activity: Activity, callback: InitCallback?, startInitTime: Long) {
        ALogger.i(TAG, "[osdk_init]fetchDeviceIdAndReinit")
        OptionalServiceManager.getService(
            { IAppLogInitService::class.java },
            object : OptionalServiceManager.ServiceCallback<IAppLogInitService> {
                override fun onSuccess(service: IAppLogInitService) {
                    ALogger.d(TAG, "[osdk_init]fetchDeviceIdAndReinit, get service success")
                    service.init(activity, callback)
                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_fetch_did",
                        mapOf("result_type" to "1"),
                        System.currentTimeMillis() - startInitTime)
                }

                // Loading failure reports -3 and records the elapsed time. It also raises
                // ensureNotReachHere, but only when a throwable is present.
                override fun onFailed(t: Throwable?) {
                    ALogger.w(TAG, "[osdk_init]fetchDeviceIdAndReinit, get IAppLogInitService failed: $t")
                    callback?.onFailed(-3, "get IAppLogInitService failed: $t")
                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_fetch_did",
                        mapOf("result_type" to "0"),
                        System.currentTimeMillis() - startInitTime)
                    if (t != null) {
                        ServiceManager.getService(IMonitorService::class.java)
                            .ensureNotReachHere(TAG, t.toString(), t)
                    }
                }
            })
    }

    /**
     * The parked wrapper is replayed through GBCommonSDK.init and cleared afterward, so a later
     * PREPARED transition finds nothing to replay.
     */
    override fun onStateChanged(state: StateManager.SdkState) {
        // 预初始化完成，尝试恢复pending的初始化
        if (state == StateManager.SdkState.PREPARED) {
            pendingInit?.let {
                GBCommonSDK.init(it.activity, it.callback)
                pendingInit = null
            }
        }
    }

    private fun realInit(activity: Activity, startInitTime: Long, callback: InitCallback?) {
        // Assumes the activity's applicationContext is an Application; a different type throws
        // ClassCastException.
        val app = activity.applicationContext as Application
        // Guards against a second entry through initOnDidGot once the after-did stage or a
        // finished init has been reached.
        if (StateManager.isDidGotInitializing || StateManager.isInitialized) {
            ALogger.i(TAG, "[osdk_init]realInit, skip for already in sate ${StateManager.state}")
            return
        }

        ALogger.i(TAG, "[osdk_init]realInit")
        // The state is set before InitChecker runs; a failed check fails the callback wrapper,
        // which moves the state to INIT_FAIL, so a later init call can retry.
        StateManager.changeState(StateManager.SdkState.INITIALIZING_AF_DID_GOT)
        // A failed check passes its own code and message to the callback and does not call the
        // channel.
        val checkResult = InitChecker.check(activity)
        if (!checkResult.isSuccess()) {
            callback?.onFailed(checkResult.code, checkResult.message)
            return
        }
        ALogger.i(TAG, "[osdk_init]before channel init")
        val channel = mChannelGetter("init")
        channel?.init(activity, {
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                null,
                System.currentTimeMillis() - startInitTime,
                "step_channel_init"
            )
            ALogger.i(TAG, "[osdk_init]channel init success")
            // The remote patch fetch runs only in the main process.
            if (ProcessUtils.isInMainProcess(app)) {
                ServiceManager.getService(HostService::class.java)?.getFrankieDelegate()?.fetchRemotePatch()
            }
            // Lifecycle services receive LIFECYCLE_INIT before the state becomes INITIALIZED and
            // before the caller's onSuccess.
            ServiceManager.dispatchLifecycle(app, AbsLifecycleService.LIFECYCLE_INIT)
            StateManager.changeState(StateManager.SdkState.INITIALIZED)
            callback?.onSuccess()
        }, { code: Int, msg: String ->
            StateManager.changeState(StateManager.SdkState.INIT_FAIL)
            ALogger.e(TAG, "[osdk_init]channel init error, code = $code, msg = $msg")
            callback?.onFailed(-3, msg)
        })
    }

}
