/*
 * Sets up the crash-monitoring SDK only when the APM settings are present and enabled. It passes
 * in the host version, the configured keyword and native library lists, a provider that reads the
 * user and device ids live, the plugin-version reporter as custom data, and a fixed map of
 * page-view tags. init must succeed before reportCustomError or addOrReplaceTag have any effect.
 * Until then crashMonitor stays null and both calls silently do nothing.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.applog.AppLog
import com.ralnevan.insight.MonitorCrash
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * NPTH 异常监控初始化器
 * 负责初始化 NPTH SDK 并配置插件版本收集
 */
object CrashMonitorInitializer {

    private const val TAG = "NpthInitializer"
    private const val PLUGIN_PACKAGE_PREFIX = "jaldalix.plugin."
    private const val PLUGIN_VERSION_PREFIX = "p_vc_"

    private var crashMonitor: MonitorCrash? = null
    /**
     * Created once with the object. init feeds it the current plugin versions and then hands the
     * same instance to the config as custom data.
     */
    private var pluginReporter: PluginVersionReporter = PluginVersionReporter()

    /**
     * 初始化 APM 监控
     */
    fun init(context: Context) {
        val monitorConfig = ConfigProvider.getInstance()
        ALogger.i(TAG, "apmEnable ${monitorConfig.apmSettings?.enabled}")
        // A null settings object counts as disabled. Returning here leaves crashMonitor null, so
        // every later report or tag call is dropped.
        if (monitorConfig.apmSettings?.enabled != true) {
            return
        }
        pluginReporter.addPluginVersions(
            CommonCoreData.getInstance().getAllPluginVersion()
        )
        AppLog.setGAIdEnabled(false)
        // The host version pair supplies the name as first and the code as second. Null keyword or
        // library arrays become empty varargs rather than failing.
        val config = MonitorCrash.Config.sdk("YOUR_APM_AID")
            .token("YOUR_APM_TOKEN")
            .versionCode(CommonCoreData.getInstance().getHostVersion().second)
            .versionName(CommonCoreData.getInstance().getHostVersion().first)
            .keyWords(*(monitorConfig.apmSettings.keyWords ?: emptyArray()))
            .soList(*(monitorConfig.apmSettings.soList ?: emptyArray()))
            .traceDump(monitorConfig.apmSettings.traceDump)
            .channel(ApmInsightHelper.getSdkMode(context))
            .debugMode(ApmInsightHelper.isEnabled(context))
            .dynamicParams(MonitorDynamicParams())
            .customData(pluginReporter)
            .pageViewTags(buildPageViewTags())
            .build()

        // Uses the caller's context when it has an application context, and otherwise falls back
        // to the app context held by the core data.
        crashMonitor = MonitorCrash.initSDK(
            if (context.applicationContext != null) context else CommonCoreData.getInstance().appContext,
            config
        )
    }

    fun reportCustomError(message: String, type: String?, throwable: Throwable?) {
        // A null type is sent as an empty string.
        crashMonitor?.reportCustomErr(message, type ?: "", throwable)
    }

    /**
     * 构建 PageView 标签
     */
    private fun buildPageViewTags(): Map<String, String> {
        val appId = CommonCoreData.getInstance().config?.appId
        val env = CommonCoreData.getInstance().env
        val hostName = CommonCoreData.getInstance().hostVersion?.first
        // If the host version is null, Kotlin's nullable toString yields the text "null" here, not
        // an empty string as the other tags get.
        val hostCode = CommonCoreData.getInstance().hostVersion?.second.toString()
        // Falls back to 0 when there is no app context or application info.
        val targetSdkVersion = CommonCoreData.getInstance().appContext
            ?.applicationInfo?.targetSdkVersion ?: 0

        val tags = mutableMapOf(
            "appid" to (appId ?: ""),
            "osdk_env" to (env ?: ""),
            "common_host_name" to (hostName ?: ""),
            "common_host_code" to hostCode,
            "target_sdk_version" to "$targetSdkVersion"
        )

        // 添加插件版本标签
        CommonCoreData.getInstance().getAllPluginVersion()?.let { pluginVersions ->
            pluginVersions.forEach { entry ->
                if (entry.key != null && entry.value != null && entry.key.contains(PLUGIN_PACKAGE_PREFIX)) {
                    // For example "jaldalix.plugin.pay" becomes the tag key "p_vc_pay"; keys without
                    // the prefix are skipped.
                    val tagKey = entry.key.replace(PLUGIN_PACKAGE_PREFIX, PLUGIN_VERSION_PREFIX)
                    // Plugin tags are added after the base tags, and each value is stored as its
                    // toString form.
                    tags[tagKey] = entry.value.toString()
                }
            }
        }
        return tags
    }

    fun addOrReplaceTag(key: String, value: String) {
        // Forwards straight to the SDK, so it has no effect before a successful init.
        crashMonitor?.addTags(key, value)
    }

    /**
     * 动态参数提供者，实时获取 userId 和 did
     */
    class MonitorDynamicParams : MonitorCrash.Config.IDynamicParams {

        /**
         * Read each time the SDK asks, so a change of user after init is picked up.
         */
        override fun getUserId(): String {
            return CommonCoreData.getInstance().userUniqueId
        }

        override fun getDid(): String? {
            val did = AppLog.getInstance("YOUR_APM_AID")?.did
            // A null or blank id is reported as null instead of an empty string.
            return if (did.isNullOrBlank()) null else did
        }
    }
}
