/*
 * Holds data-link settings read from the cached settings JSON named datalink_config. Its nested
 * factory's load() parses them through SettingsJsonParser and falls back to a fresh default
 * instance when parsing yields null, so callers get a config object even with no settings cached.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DataLinkConfig {
    companion object {
        private const val SETTINGS_NAME = "datalink_config"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmField
        val FACTORY = DataLinkConfigFactory()
    }

    /**
     * Defaults to 2000, 4000 and 8000 when the settings lack this key or nothing was parsed; the
     * setter can be taken over by a registered patch.
     */
    @SerializedName("request_switch_timeout_list")
    var requestSwitchTimeouts: List<Long> = listOf(2000, 4000, 8000)
        set(requestSwitchTimeouts) {
            if (PatchProxy.proxy(arrayOf(requestSwitchTimeouts), this, changeQuickRedirect, false,
                        "ea74c91682330948b574bf6c76acfac0") != null) {
                return
            }
            field = requestSwitchTimeouts
        }


    class DataLinkConfigFactory {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null;
        }

        fun load(): DataLinkConfig {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false,
                        "e109ef9da96de7c14d09ce64834d994c")
            if (result != null) {
                return result.result as DataLinkConfig
            }
            var config =
                SettingsJsonParser.parse(DataLinkConfig::class.java, SETTINGS_NAME)
            if (config == null) {
                config = DataLinkConfig()
            }
            return config
        }
    }
}
