/*
 * Supplies the profile configuration read from the settings manager under the
 * open_sdk_profile_config key. It returns a default-built ProfileConfig whenever the lookup yields
 * null or throws, so callers never receive null. ProfileConfig's field initializers are the values
 * that this fallback carries.
 */
package com.bytedance.sdk.open.aweme.openprofile.settings

import com.bytedance.sdk.open.douyin.settings.OpenSettingsManager
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

object ProfileSettings {
    @JvmStatic
    fun fetchProfileConfig(): ProfileConfig {
        try {
            val profileConfig = OpenSettingsManager.inst()
                .getValueSafely("open_sdk_profile_config", ProfileConfig::class.java)
            if (profileConfig != null) {
                return profileConfig
            }
        } catch (e: Exception) {
        }
        // Reached both on a null result and on any caught exception.
        return ProfileConfig()
    }

    class ProfileConfig {
        @SerializedName("show_manager_button")
        val showManagerButton = 1
        @SerializedName("mlbb_max_video_count")
        val mlbbMaxVideoCount = 6
        @SerializedName("latest_show_mode_description")
        val latestShowModeDescription = "展示最新6个公开作品"
        @SerializedName("custom_show_mode_description")
        val customShowModeDescription = "展示指定公开作品"
        @SerializedName("hot_show_mode_description")
        val hotShowModeDescription = "展示热度最高的 6 个公开作品"
    }
}
