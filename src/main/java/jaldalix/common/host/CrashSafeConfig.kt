/*
 * Turns the remote performance config into launch-crash protection objects. These are crash
 * portraits used for matching, and strategies that pair a portrait with a recovery handler chosen
 * by a type string. Every public call rereads PerformanceConfig and builds new objects. The limit
 * and timeout getters fall back to defaults when the config value is zero or negative. The two
 * nested classes are handlers: one removes a remote-config entry from storage, and one sets plugin
 * download permission from a JSON parameter.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler
import com.bytedance.platform.godzilla.launch.safe.impl.ClearAllDataHandler
import com.bytedance.platform.godzilla.launch.safe.impl.DatabaseDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FileDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FolderDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.SettingClearHandler
import com.bytedance.ttgame.library.luffy.Luffy
import com.volcengine.zeus.Zeus
import org.json.JSONObject

object CrashSafeConfig {
    private const val CLEAR_SETTINGS_TYPE = "clear_settings"
    private const val CLEAR_ALL_TYPE = "clear_all"
    private const val CLEAR_DB_TYPE = "clear_db"
    private const val DELETE_FILE_TYPE = "del_file"
    private const val DELETE_FOLDER_TYPE = "del_folder"
    private const val PLUGIN_TYPE = "handle_plugin"
    private const val DEFAULT_CRASH_LIMIT = 3
    private const val DEFAULT_CRASH_TIMEOUT = 10000L

    /**
     * Returns an empty list when the config has no portraits. Unlike strategy portraits, these
     * also carry updateVersion.
     */
    fun getCrashPortraits(): List<CrashPortrait> {
        val portraits = mutableListOf<CrashPortrait>()
        PerformanceConfig.getPerformanceConfig().portraits?.forEach { portrait ->
            CrashPortrait().apply {
                processName = portrait.processName
                clazzName = portrait.clazzName
                methodName = portrait.methodName
                threadName = portrait.threadName
                updateVersion = portrait.updateVersion
                detailMessage = portrait.detailMessage
                throwableClassName = portrait.throwableClassName
                osVersion = portrait.osVersion
            }.let { portraits.add(it) }
        }
        return portraits
    }

    /**
     * Every strategy gets the crash limit read at build time. A strategy whose type is unknown is
     * still added, but with a null handler.
     */
    fun createStrategies(context: Context): List<Strategy> {
        val strategies = mutableListOf<Strategy>()
        PerformanceConfig.getPerformanceConfig().launchStrategies?.forEach { strategy ->
            val strategyPortrait = com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait().apply {
                processName = strategy.processName
                clazzName = strategy.clazzName
                methodName = strategy.methodName
                threadName = strategy.threadName
                detailMessage = strategy.detailMessage
                throwableClassName = strategy.throwableClassName
                osVersion = strategy.osVersion
            }

            val handler = createCrashHandler(strategy.strategyType, strategy.param)
            val newStrategy = Strategy(strategyPortrait, handler, getCrashLimit(), context)

            strategies.add(newStrategy)
        }
        return strategies
    }

    /**
     * The meaning of param depends on the type. For clear_settings it is the name of the entry to
     * remove. For the database, file and folder types it is passed as-is to the delete handler.
     * For handle_plugin it is a JSON string, and clear_all ignores it.
     */
    private fun createCrashHandler(type: String, param: String): CrashHandler? = when (type) {
        PLUGIN_TYPE -> PluginDownloadHandler(param)
        CLEAR_SETTINGS_TYPE -> SettingClearHandler(
            RemoteConfigSettingClear(param)
        )
        CLEAR_ALL_TYPE -> ClearAllDataHandler()
        CLEAR_DB_TYPE -> DatabaseDeleteHandler(param)
        DELETE_FILE_TYPE -> FileDeleteHandler(param)
        DELETE_FOLDER_TYPE -> FolderDeleteHandler(param)
        else -> null
    }

    fun getCrashLimit(): Int {
        // 从配置中获取崩溃限制次数
        val settings = PerformanceConfig.getPerformanceConfig()
        // For example, a configured 0 or -1 gives 3, while 5 stays 5.
        return if (settings.launchCrashLimit > 0) {
            settings.launchCrashLimit
        } else {
            DEFAULT_CRASH_LIMIT
        }
    }

    fun getCrashTimeout(): Long {
        // 从配置中获取崩溃超时时间
        val settings = PerformanceConfig.getPerformanceConfig()
        // For example, a configured 0 gives 10000, while any positive value is used unchanged.
        return if (settings.launchCrashTimeout > 0) {
            settings.launchCrashTimeout
        } else {
            DEFAULT_CRASH_TIMEOUT
        }
    }

    class RemoteConfigSettingClear(private val settingsName: String) :
        SettingClearHandler.SettingClear {
        /**
         * Returns true after the remove call without checking its outcome.
         */
        override fun eQ(): Boolean {
            Luffy.getInstance().remove("_gsdk_remote_config_repo", settingsName)
            return true
        }
    }

    class PluginDownloadHandler(jsonObject: String?) :
        CrashHandler("DownloadPluginHandler") {
        var pluginPackageName: String = ""
        var version: Int = 0
        var allowDownload: Boolean = false

        /**
         * Applies the values parsed in init. The context is not used.
         */
        override fun at(context: Context?) {
            Zeus.setAllowDownloadPlugin(pluginPackageName, version, allowDownload)
        }

        override fun eP(): String {
            return "DownloadPluginHandler"
        }

        /**
         * This runs after the property initializers above, so parsed values overwrite the
         * defaults. Missing keys give the opt defaults of "", 0 and false. Any parse exception,
         * including one from null input, leaves all three at their defaults. For example,
         * {"pluginPackageName":"a","version":3,"isAllow":true} sets a, 3 and true.
         */
        init {
            try {
                val json = JSONObject(jsonObject)
                this.pluginPackageName = json.optString("pluginPackageName")
                this.version = json.optInt("version")
                this.allowDownload = json.optBoolean("isAllow")
            } catch (ignored: Exception) {
            }
        }
    }
}
