/*
 * Holds per-feature on/off switches read from the component_function_switch settings entry, each
 * field mapped by its JSON key and defaulting to true. getConfig parses that entry through
 * SettingsJsonParser, falls back to an all-enabled instance when the parse yields null, and logs
 * the result. Video editing and screen capture are further gated by an ARM ABI check that runs
 * once and is cached in the companion. Screen capture also requires API 21 or later.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Build
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName
import java.util.Arrays

class ComponentSwitchConfig {

    @SerializedName("douyin_share")
    var awemeShareEnable: Boolean = true //是否启用抖音一键分享

    @SerializedName("douyin_auth")
    var awemeAuthEnable: Boolean = true //是否启用抖音授权

    @SerializedName("screen_cap")
    var screenCapEnable: Boolean = true //是否启用录屏

    @SerializedName("video_edit")
    var videoEditEnable: Boolean = true //是否启用视频编辑

    @SerializedName("ad_feature")
    var adFeatureEnable: Boolean = true

    @SerializedName("broadcast_feature")
    var broadCastEnable: Boolean = true

    @SerializedName("init_switch")
    var initSwitchEnable: Boolean = true

    @SerializedName("profile_feature")
    var profileEnable: Boolean = true

    /**
     * Non-ARM devices get false whatever the switch says; context is unused.
     */
    fun isVideoEditEnabled(context: Context): Boolean {
        if (!isArmCompatible()) return false
        return videoEditEnable
    }

    fun isScreenCapEnabled(context: Context): Boolean {
        if (!isArmCompatible()) return false
        // For example, an ARM device on API 19 with screen_cap true still returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false
        return screenCapEnable
    }

    override fun toString(): String {
        return "ComponentSwitchConfig(awemeShareEnable=$awemeShareEnable, awemeAuthEnable=$awemeAuthEnable, screenCapEnable=$screenCapEnable, videoEditEnable=$videoEditEnable, adFeatureEnable=$adFeatureEnable, broadCastEnable=$broadCastEnable, initSwitchEnable=$initSwitchEnable, profileEnable=$profileEnable)"
    }

    companion object ComponentSwitchCompanion {
        private const val TAG: String = "ComponentSwitchConfig"
        private const val SETTINGS_NAME: String = "component_function_switch"

        /**
         * 缓存 ARM 兼容性检查结果
         */
        private val armCompatibleLazy: Lazy<Boolean> = lazy { checkArmCompatible() }

        /**
         * 公开的 ARM 兼容性检查方法，供其他类调用
         */
        fun isArmCompatible(): Boolean {
            // The first call runs checkArmCompatible and later calls reuse its result, so a false
            // from a caught exception stays false.
            return armCompatibleLazy.value
        }

        fun getConfig(): ComponentSwitchConfig {
            // When the parser returns null, every switch keeps its default of true.
            val config = SettingsJsonParser.parse(ComponentSwitchConfig::class.java, SETTINGS_NAME)
                ?: ComponentSwitchConfig()
            ALogger.i(TAG, config.toString())
            return config
        }

        /**
         * Public, so calling it directly repeats the check and skips the cached value.
         */
        fun checkArmCompatible(): Boolean {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ALogger.i(
                        TAG,
                        "32 -> ${Arrays.toString(Build.SUPPORTED_32_BIT_ABIS)}, 64 -> ${
                            Arrays.toString(
                                Build.SUPPORTED_64_BIT_ABIS
                            )
                        }"
                    )
                    // On API 21 and later a match in either list is enough, e.g. a device listing
                    // only arm64-v8a passes.
                    return Build.SUPPORTED_32_BIT_ABIS.contains("armeabi-v7a") || Build.SUPPORTED_64_BIT_ABIS.contains(
                        "arm64-v8a"
                    )
                }
                // Below API 21 only the primary CPU_ABI is compared, and CPU_ABI2 is not
                // consulted.
                return Build.CPU_ABI == "armeabi-v7a" || Build.CPU_ABI == "arm64-v8a"
            } catch (throwable: Throwable) {
                ALogger.e(TAG, "isArmCompatible failed " + throwable.message)
            }
            // Reached only after an exception, which counts as not ARM-compatible.
            return false
        }
    }
}
