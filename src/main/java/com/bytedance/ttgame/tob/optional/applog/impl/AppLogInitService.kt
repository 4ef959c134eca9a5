/*
 * Sets up an analytics SDK through a delegate and then hands off to GBCommonSDK.init once a device
 * id exists. On the first init call it registers an observer that waits for the device id. It then
 * builds an InitConfig with the channel, the report endpoints and device-identifier collection
 * switched off, and pushes the user agent and header params to the delegate. The header and
 * activation params come from one shared builder, getCommonCustomParams, which folds in caller
 * entries kept in headerInfo. Two flags carry state between calls: mAppLogInited switches later
 * init calls to a short device-id check, and mDidGot makes sure the observer path calls
 * GBCommonSDK.init at most once.
 */
package com.bytedance.ttgame.tob.optional.applog.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfoUtils
import com.bytedance.ttgame.tob.common.host.api.internal.ExtraCapability
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.base.api.utils.DebugUtils
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.annotation.DexVmp
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig
import com.bytedance.ttgame.tob.common.host.framework.util.DeviceInfoUtils
import com.bytedance.ttgame.tob.common.host.framework.util.Objects
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import jaldalix.optional.applog.AppLogEventHandler
import jaldalix.optional.applog.AppLogNetworkClient
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance keeps both init flags and the accumulated caller header entries across every call
 * made on it.
 */
class AppLogInitService : AbsOptionalService(), IAppLogInitService {

    /**
     * Assigned only on the first init path. A repeat init returns before reaching the assignment,
     * so the first observer stays registered.
     */
    private lateinit var mAppLogListener: IDataObserver
    /**
     * Becomes true only as the last step of initAppLog. After that, init no longer rebuilds the
     * config and only checks whether a device id exists.
     */
    private var mAppLogInited = false
    /**
     * Read and set only in onDidLoaded, so the observer callbacks call GBCommonSDK.init once,
     * whichever of them first sees a non-empty id. It is volatile so that a write is visible to
     * whichever thread reads it next.
     */
    @Volatile
    private var mDidGot = false
    /**
     * Caller entries kept here are merged into every map that getCommonCustomParams builds. Each
     * header rebuild therefore keeps them, and they override same-named computed keys.
     */
    private val headerInfo = ConcurrentHashMap<String, Any>()

    /**
     * The provider runs on first use and its result is cached, including a null result. When the
     * result is null, every safe call on the delegate below does nothing.
     */
    private val appLogDelegateLazy = lazy { AppLogDelegateProvider.fetchAppLogDelegate() }

    /**
     * The callback is never completed directly on the first call; onDidLoaded completes it later
     * from an observer callback. On a repeat call it goes to GBCommonSDK.init if an id is present,
     * and otherwise fails with code -3.
     */
    override fun init(activity: Activity, callback: InitCallback?) {
        ALogger.w(TAG, "[osdk_init]init, activity=$activity")
        if (mAppLogInited) {
            if (TextUtils.isEmpty(getAppLogDelegate()?.getDid())) {
                ALogger.w(TAG, "[osdk_init]init, AppLog has been init but did is null")
                callback?.onFailed(-3, "AppLog has been init but did is null")
            } else {
                ALogger.i(TAG, "[osdk_init]init, AppLog has been init and did not empty")
                GBCommonSDK.init(activity, callback)
            }
            return
        }

        // Each callback that may carry an id posts to the main thread and then funnels into
        // onDidLoaded. onDidLoaded checks the id again and applies the once-only flag.
        mAppLogListener = object : IDataObserver{
            override fun onIdLoaded(did: String, iid: String, ssid: String) {
                AppExecutors.getInstance().mainThread().execute {
                    run {
                        // The id is read from the delegate when the posted task runs, not taken
                        // from the did argument of the callback.
                        if (!TextUtils.isEmpty(getAppLogDelegate()?.getDid())) {
                            ALogger.i(TAG, "[osdk_init]onIdLoaded")
                            onDidLoaded(activity, callback)
                        } else {
                            ALogger.w(TAG, "[osdk_init]onIdLoaded, but appLogDelegate?.getDid() is empty")
                        }
                    }
                }
            }

            override fun onRemoteIdGet(
                isUpdate: Boolean,
                oldDid: String?,
                newDid: String,
                oldIid: String,
                newIid: String,
                oldSsid: String,
                newSsid: String
            ) {
                AppExecutors.getInstance().mainThread().execute {
                    run {
                        if (!TextUtils.isEmpty(getAppLogDelegate()?.getDid())) {
                            ALogger.i(TAG, "[osdk_init]onRemoteIdGet")
                            onDidLoaded(activity, callback)
                        } else {
                            ALogger.w(TAG, "[osdk_init]onRemoteIdGet, but appLogDelegate?.getDid() is empty")
                        }
                    }
                }
            }

            override fun onRemoteAbConfigGet(isUpdate: Boolean, abConfig: JSONObject) {

            }

            // Unlike the two id callbacks, this one posts without checking the id first.
            // onDidLoaded still does nothing while the id is empty.
            override fun onRemoteConfigGet(isUpdate: Boolean, message: JSONObject?) {
                AppExecutors.getInstance().mainThread().execute {
                    onDidLoaded(activity, callback)
                }
            }

            override fun onAbVidsChange(vids: String, extVids: String) {
            }
        }
        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        if (coreDataService != null) {
            // In cloud mode the user unique id is set to an empty string before the observer is
            // attached and before the SDK is initialized.
            if (coreDataService.isRunningCloud()) {
                getAppLogDelegate()?.setUserUniqueID("")
            }
        }
        // The observer and the event handler are attached before initAppLog, so id callbacks
        // raised during SDK init can reach the observer.
        getAppLogDelegate()?.addDataObserver(mAppLogListener)
        getAppLogDelegate()?.setEventHandler(AppLogEventHandler)
        initAppLog(activity)
    }

    /**
     * Non-null entries are stored for later header rebuilds. The whole map is also sent to the
     * delegate right away, so this header stands until setHeaderInfo or a later call of this
     * method replaces it.
     */
    override fun setHeaderInfoAllTimes(map: HashMap<String, Any>) {
        for ((k, v) in map) {
            v?.apply { headerInfo[k] = v }
        }
        getAppLogDelegate()?.setHeaderInfo(map)
    }

    override fun getAppLogEventHandler(): IAppLogEventHandler {
        return AppLogEventHandler
    }

    private fun getAppLogDelegate(): AppLogDelegate? {
        return appLogDelegateLazy.value
    }

    /**
     * Does nothing until the delegate reports a non-empty device id. An early call therefore
     * leaves the flag unset, and a later callback can still succeed.
     */
    private fun onDidLoaded(
        activity: Activity?,
        callback: InitCallback?
    ) {
        if (!mDidGot && !TextUtils.isEmpty(getAppLogDelegate()?.getDid())) {
            mDidGot = true
            ALogger.i(
                TAG,
                "[osdk_init]init success, tob did is = " + getAppLogDelegate()?.getDid()
            )
            GBCommonSDK.init(
                activity,
                callback
            )
        }
    }

    /**
     * Reads the app id, channel and env from the core service and configures endpoints and privacy
     * switches. It then initializes the delegate, sets the user agent and the header, and finally
     * marks the service as initialized.
     */
    @DexVmp(true)
    private fun initAppLog(activity: Activity) {
        val coreService = ServiceManager.getService(ICoreDataService::class.java)
        val coreConfig: CommonConfig? = coreService?.getConfig()

        val appId = coreConfig?.appId ?: ""
        var channel = coreService?.getPackageChannel()

        // Falls back to osdk when the core service or its env is null.
        val env = coreService?.getEnv() ?: "osdk"

        // The env cloud_game_3rd always becomes the channel. Otherwise the package channel is kept
        // unless it is null or blank, in which case env is used. For example, env osdk with a
        // blank package channel gives channel osdk. A debug channel below overrides both.
        if (env == "cloud_game_3rd") { //3rd-party cloud game
            channel = env
        } else {
            if (channel.isNullOrBlank()) {
                channel = env
            }
        }

        // Only in debug mode, and only when a debug channel is actually set for this activity.
        if (coreService.isDebugMode() && !TextUtils.isEmpty(DebugUtils.getChannel(activity))) {
            channel = DebugUtils.getChannel(activity)
            ALogger.i(TAG, "[osdk_init]initAppLog, channel = $channel")
        }

        val initConfig = InitConfig(appId, channel)

        initConfig.networkClient = AppLogNetworkClient()
        initConfig.isEnablePlay = true
        // The setting dh_applog_url, when given, stands for all three report servers.
        val reportUri = NetworkSettingsConfig.getInstance().appLogDomain
        // ifEmpty falls back only when the setting is an empty string. Each of the three defaults
        // is then used for its own group of endpoints.
        val tobUri = reportUri.ifEmpty { TOB_URI }
        val oceanUri = reportUri.ifEmpty { OCEAN_URI }
        val linkUri = reportUri.ifEmpty { LINK_URI }
        // The first host serves the register, active, profile and A/B paths. The second serves log
        // sending and log settings, and the third serves link attribution and link queries.
        initConfig.uriConfig = UriConfig.Builder()
            .setRegisterUri("$tobUri/service/2/device_register/")
            .setActiveUri("$tobUri/service/2/app_alert_check/")
            .setSendUris(arrayOf("$oceanUri/service/2/app_log/"))
            .setProfileUri("$tobUri/service/2/profile/")
            .setSettingUri("$oceanUri/service/2/log_settings/")
            .setAbUri("$tobUri/service/2/abtest_config/")
            .setALinkAttributionUri("$linkUri/service/2/attribution_data")
            .setALinkQueryUri("$linkUri/service/2/alink_data").build()
        initConfig.setAbEnable(true)
        initConfig.setAutoStart(true)

        // Collection of GAID, MAC, operator info, IMEI, serial number and ICCID is switched off in
        // the config.
        initConfig.isGaidEnabled = false
        ALogger.i(TAG, "[osdk_init]initAppLog set gaid enabled false")
        initConfig.isMacEnable = false
        initConfig.isOperatorInfoEnabled = false
        initConfig.isImeiEnable = false
        initConfig.isSerialNumberEnable = false
        initConfig.isIccIdEnabled = false
        // The lambda defers genActiveCustomParams until the delegate invokes it. The map then
        // reflects the device id and headerInfo at that moment rather than at init.
        getAppLogDelegate()?.setActiveCustomParams {
            genActiveCustomParams()
        }
        // The third argument prefers the top resumed activity from the lifecycle manager and falls
        // back to the activity that was passed in.
        getAppLogDelegate()?.init(activity, initConfig, ActivityLifecycleManager.getInstance().getTopResumedActivity() ?: activity)

        getAppLogDelegate()?.setUserAgent(getUa())
        setHeaderInfo(activity, coreService)
        mAppLogInited = true
        ALogger.i(TAG, "[osdk_init]initAppLog end")
    }

    /**
     * Returns the JVM http.agent system property. It returns an empty string when the property is
     * absent or when reading it throws, such as a SecurityException.
     */
    private fun getUa(): String {
        try {
            return System.getProperty("http.agent") ?: ""
        } catch (throwable: Throwable) {
        }
        return ""
    }

    /**
     * Starts from the shared common params and blanks four fields. It adds the network type, user
     * id, package name, the environment pair and the init-switch markers, then sends the whole map
     * to the delegate as the header.
     */
    @DexVmp(true)
    private fun setHeaderInfo(context: Context, tobService: ICoreDataService) {
        val params: HashMap<String, Any?> = getCommonCustomParams(tobService)
        params["device_ip"] = ""
        params["game_type"] = ""
        params["business_label"] = ""
        params["network_carrier"] = ""
        val networkType =
            DeviceInfoUtils.getNetworkType(tobService.getAppContext())
        params["network_type"] = networkType
        params["user_id"] = tobService.getUserId() ?: ""
        params["pkg_name"] = tobService.getAppContext().packageName
        var environment = ONLINE
        var env = DEFAULT_ENV
        // BOE is checked before PPE, so when both are open the BOE header wins. With neither open,
        // the pair stays online and prod.
        if (DebugUtils.isBoeOpen(context)) {
            environment = BOE
            env = DebugUtils.getBoeHeader(context)
        } else if (DebugUtils.isPpeOpen(context)) {
            environment = PPE
            env = DebugUtils.getPpeHeader(context)
        }
        params[ENVIRONMENT] = environment
        params[X_TT_ENV] = env

        val coreService = ServiceManager.getService(ICoreDataService::class.java)
        // The three status markers are written only as 1 when their flag is true. A false flag
        // leaves the key absent rather than writing 0.
        coreService?.getInitSwitchData()?.let { initSwitchData ->
            params["osdk_dl_status"] = initSwitchData.dataLinkStatus
            if (initSwitchData.onlyDataCheckStatusOpen) {
                params["osdk_data_check"] = 1
            }
            if (initSwitchData.osdkStatusGetFromConfig) {
                params["osdk_tcc_all"] = 1
            }
            if (initSwitchData.dataLinkStatusGetFromConfig) {
                params["osdk_tcc_dl"] = 1
            }
            params["osdk_switch_from"] = initSwitchData.dataFrom
        }

        getAppLogDelegate()?.setHeaderInfo(params)
    }

    /**
     * Flattens the common params to strings, turning null values into empty strings, and adds
     * launch_id. For example, osdk_install_status 1 becomes "1" and a null unique_id becomes "".
     */
    private fun genActiveCustomParams(): Map<String, String> {
        val ret: MutableMap<String, String> = hashMapOf<String, String>()
        val service =
            ServiceManager.getService(ICoreDataService::class.java)
        val customParams = getCommonCustomParams(service)
        for (entry in customParams) {
            ret[entry.key] = entry.value?.toString() ?: ""
        }
        ret["launch_id"] = service.getLaunchId()
        ALogger.i(TAG, "[osdk_init]genActiveCustomParams, " +
                "ticket:${ret["ticket"]}, device_id: ${ret["device_id"]}, unique_id: ${ret["unique_id"]}, " +
                "launch_id: ${ret["launch_id"]}")
        return ret
    }

    /**
     * Builds the map shared by the header and the activation params. It starts from the ad
     * attribution map or an empty one, fills in missing click ids from the APK attribution, and
     * adds versions, config and cloud-game values. It then merges plugin versions, extras and
     * headerInfo, normalizes the click ids, and adds the package tag and install status.
     */
    private fun getCommonCustomParams(tobService: ICoreDataService): HashMap<String, Any?> {
        val params: HashMap<String, Any?> =
            tobService.getAdAttribution() ?: hashMapOf()

        // The APK attribution JSON is parsed only when click_id and click_id_nature are both null
        // or empty. Its extra object supplies both values, each defaulting to osdk when absent.
        // Invalid JSON is logged, and the click ids are then left to the defaults applied further
        // down.
        if (params[CLICK_ID] == null || params[CLICK_ID].toString() == "") {
            if (params[CLICK_ID_NATURE] == null || params[CLICK_ID_NATURE].toString() == "") {
                val apkAttributionStr: String? =
                    tobService.getApkAttribution()
                if (apkAttributionStr != null && apkAttributionStr.isNotEmpty()) {
                    try {
                        val extra =
                            JSONObject(apkAttributionStr.trim()).optJSONObject("extra")
                        extra?.let {
                            params[CLICK_ID] =
                                extra.optString("click_id", "osdk")
                            params[CLICK_ID_NATURE] =
                                extra.optString("click_id_nature", "osdk")
                        }
                    } catch (e: JSONException) {
                        ALogger.w(TAG, "[osdk_parse]parse click_id failed: ", e)
                    }
                }
            }
        }

        val apkAttributionEx: String? = tobService.getApkAttributionEx()
        // Gives -1 when there is no extended attribution, 0 when the helper reports it equal to
        // the plain attribution string, and 1 otherwise. For example, identical non-empty strings
        // give 0.
        if (apkAttributionEx.isNullOrEmpty()) {
            params[ATTRIBUTION_FORMAT] = -1
        } else if (Objects.equals(tobService.getApkAttribution(), tobService.getApkAttributionEx())){
            params[ATTRIBUTION_FORMAT] = 0
        } else {
            params[ATTRIBUTION_FORMAT] = 1
        }

        val packageName = tobService.getAppContext().packageName
        params["app_id"] = tobService.getConfig().appId
        params["app_package"] = packageName
        params["app_version"] =
            tobService.getAppContext().packageManager.getPackageInfo(packageName, 0).versionName
        params["osdk_version"] = tobService.getHostVersion().first
        params["osdk_cp_version"] = tobService.getPluginVersion().first
        params["channel_op"] = "bsdk"
        params["channel_id"] = tobService.getPackageChannel()
        // Null while the delegate is absent or has not yet reported an id. The map accepts null
        // values, and genActiveCustomParams later turns them into empty strings.
        params["device_id"] = getAppLogDelegate()?.getDid()
        params["unique_id"] = getAppLogDelegate()?.getUserUniqueID()
        params["shunting"] = "bytedance_ad"
        // The flag is only ever added as true. For the osdk type Android_Convert the key is absent
        // rather than false.
        if (isNeedAddIsOsdkEvent(tobService)) {
            params["is_osdk_event"] = true
        }
        params["ticket"] = tobService.getTicketId() ?: ""
        params["union_mode_config"] = tobService.getConfig().unionMode
        params["union_mode"] = tobService.getUnionMode()
        params["osdk_all_p_version"] = tobService.getAllPluginVersion()

        params["osdk_type"] = tobService.getOsdkType()
        params["platform_app_id"] = "3176"
        params["osdk_env"] = tobService.getEnv()
        params["osdk_comps"] = tobService.getComponents()

        // Plugin versions and extras go in before headerInfo is merged, so caller entries with the
        // same keys replace them.
        putPluginVersions(params, tobService)
        putExtraArguments(params)

        val context = tobService.getAppContext()
        params["osdk_mock_new_user"] = DebugUtils.isMockDeviceInfo(context)
        params["is_cloud_game"] = tobService.getIsCloudGameValue()
        val initConfig = tobService.getInitConfig()
        if (initConfig != null) {
            val cloudGameInfo: CloudGameInfo? = initConfig.cloudGameInfo
            if (cloudGameInfo != null) {
                val cgiParams = CloudGameInfoUtils.getCloudGameInfoParams(cloudGameInfo)
                if (cgiParams.isNotEmpty()) {
                    params.putAll(cgiParams)
                    ALogger.i(TAG, "[cg_3rd]init applog,put cloudGameInfo to header.custom: $cgiParams")
                }
            }
        }
        params["screen_orientation"] = tobService.getConfig()?.screenOrientation ?: ""
        params["osdk_pkg_type"] = tobService.getConfig()?.osdkPkgType ?: 0
        params["data_link_env"] = if (tobService.getConfig()?.debugMode == true) 1 else 0
        params["is_data_check_pkg"] = tobService.isDataCheck()
        val initConfig1 = tobService.getInitConfig()
        var packageChannel: String = initConfig1?.packageChannel ?: "";
        params.put("package_channel", packageChannel)
        params["target_sdk_version"] = tobService.getAppContext()?.applicationInfo?.targetSdkVersion ?: 0
        // Caller entries override every computed key set so far. They come before the click-id
        // defaults, osdk_pkg_tag and install status, so those four keys end up with the values set
        // below.
        params.putAll(headerInfo)
        // A click id that is null, empty or equal to cloud_game is rewritten to osdk. For example,
        // click_id cloud_game taken from the attribution becomes osdk.
        if (params[CLICK_ID] == null || params[CLICK_ID].toString() == "" || params[CLICK_ID].toString() == "cloud_game") {
            params[CLICK_ID] = "osdk"
        }
        if (params[CLICK_ID_NATURE] == null || params[CLICK_ID_NATURE].toString() == "" || params[CLICK_ID_NATURE].toString() == "cloud_game") {
            params[CLICK_ID_NATURE] = "osdk"
        }

        params["osdk_pkg_tag"] = tobService.getInitConfig()?.packageTag ?: ""
        putInstallStatus(tobService.getAppContext(), params)
        return params
    }

    /**
     * True for any osdk type other than exactly Android_Convert.
     */
    private fun isNeedAddIsOsdkEvent(tobService: ICoreDataService): Boolean {
        return !tobService.getOsdkType().equals("Android_Convert")

    }

    /**
     * Writes 1 when the last update time differs from the first install time, and 0 when they
     * match. For example, an install time and update time that are both 1000 give 0. A failed
     * package lookup is logged and leaves the key absent.
     */
    private fun putInstallStatus(context: Context, params: MutableMap<String, Any?>) {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val installTime = info.firstInstallTime
            val updateTime = info.lastUpdateTime
            val isInstallStatus = updateTime - installTime != 0L
            params["osdk_install_status"] = if (isInstallStatus) 1 else 0
        } catch (throwable: Throwable) {
            ALogger.w(TAG, "putInstallStatus for AppLog failed: ", throwable)
        }
    }

    /**
     * An exception while reading or iterating the versions is logged. Keys already written before
     * the failure stay in the map.
     */
    private fun putPluginVersions(params: MutableMap<String, Any?>, tobService: ICoreDataService) {
        try {
            val map: Map<String, Int>? = tobService.getAllPluginVersion()
            if (map != null) {
                for ((pkg, versionCode) in map) {
                    // For example, "jaldalix.plugin.pay" with 12 becomes "p_vc_pay" = 12. The prefix
                    // is replaced wherever it appears in the name, not only at the start.
                    val key = pkg.replace(PLUGIN_PKG_NAME_PREFIX, KEY_PLUGIN_VERSION_PREFIX)
                    params[key] = versionCode
                }
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "setPluginVersions for AppLog failed: ", e)
        }
    }

    /**
     * Copies the report extras whose keys start with "extra_" into the given map.
     */
    private fun putExtraArguments(map: MutableMap<String, Any?>) {
        // Does nothing when there is no report extra. Matching values are copied as they are,
        // including null.
        ExtraCapability.getReportExtra()?.let { extra ->
            for (key in extra.keys) {
                if (key.startsWith("extra_")) {
                    map[key] = extra[key]
                }
            }
        }
    }

    /**
     * Logs at debug level under the tag AppLog rather than the class TAG.
     */
    private fun logAppLogError(msg: String, throwable: Throwable?) {
        ALogger.d(
            "AppLog",
            msg,
            throwable
        )
    }

    /**
     * The two prefix constants drive the key rewrite in putPluginVersions. The three host
     * constants are used only when the domain setting is empty.
     */
    companion object {
        private const val TAG = "AppLogInitService"
        private const val OCEAN_URI = "https://log-api.oceanengine.com"
        private const val TOB_URI = "https://toblog.ctobsnssdk.com"
        private const val LINK_URI = "https://toblog-alink.ctobsnssdk.com"
        private const val KEY_PLUGIN_VERSION_PREFIX = "p_vc_"
        private const val PLUGIN_PKG_NAME_PREFIX = "jaldalix.plugin."
        private const val ENVIRONMENT = "environment"
        private const val X_TT_ENV = "x_tt_env"
        private const val DEFAULT_ENV = "prod"
        private const val BOE = "boe"
        private const val PPE = "ppe"
        private const val ONLINE = "online"

        private const val CLICK_ID = "click_id"
        private const val CLICK_ID_NATURE = "click_id_nature"
        private const val ATTRIBUTION_FORMAT = "attribution_format"

        private const val SUCCESS_URI = "https://success.ctobsnssdk.com"
    }
}
