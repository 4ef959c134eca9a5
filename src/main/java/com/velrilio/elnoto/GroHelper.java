/*
 * Static helpers that read the SDK version and the version of its plugin. The plugin version is
 * cached in a static field after a usable lookup.
 */
package com.velrilio.elnoto;

import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrilio.sdk.common.logger.LogFactory;

/**
 * Elnoto 辅助类，获取三方信息等
 */
public final class GroHelper {


    /**
     * Cache for the plugin version. An empty value, "-1", "0" or "-2" counts as not cached and
     * triggers a fresh lookup.
     */
    private static String pVersion = "-1";

    private GroHelper() {

    }

    /**
     * 获取 sdk 版本
     */
    public static String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    /**
     * 获取 plugin 版本
     */
    public static String getPluginVersion() {
        if (!TextUtils.isEmpty(pVersion) && !pVersion.equals("-1") && !pVersion.equals("0") && !pVersion.equals("-2")) {
            return pVersion;
        }
        // A lookup that throws returns "-2" without storing it, so the next call tries again. A
        // plugin version of 0 is stored as "0" and is therefore looked up again on every call.
        try {
            final Plugin plugin = Zeus.getPlugin("com.byted.pangle");
            final int version = plugin.getVersion();
            return pVersion = String.valueOf(version);
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
        return "-2";
    }

}
