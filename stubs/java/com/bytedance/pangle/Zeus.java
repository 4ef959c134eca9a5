// Stand-in for the Pangle plugin framework (com.bytedance.pangle.Zeus): the ad SDK ships as its plugin "com.byted.pangle", whose version follows the SDK's.
package com.bytedance.pangle;

import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class Zeus {
    public static final String AD_SDK_PLUGIN = "com.byted.pangle";

    /** The installed plugin of that package, or null; the ad SDK's plugin is there once the SDK has started. */
    public static Plugin getPlugin(String packageName) {
        if (!AD_SDK_PLUGIN.equals(packageName) || !TTAdSdk.isSdkReady()) {
            return null;
        }
        String version = TTAdSdk.getAdManager().getSDKVersion().replace(".", "");
        return new Plugin(packageName, Integer.parseInt(version));
    }
}
