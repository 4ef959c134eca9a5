// Stand-in for the CSJ ad SDK's entry (com.bytedance.sdk.openadsdk.TTAdSdk): keeps the config and starts the SDK's own
// internals (AppContext.init); start reports ready when it has an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile TTAdConfig config;
    private static volatile boolean ready;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        AdEngine.init(context, adConfig == null ? null : adConfig.appId);
    }

    public static void start(Callback callback) {
        TTAdConfig c = config;
        ready = c != null && c.appId != null && !c.appId.isEmpty();
        if (callback != null) {
            if (ready) {
                callback.success();
            } else {
                callback.fail(4000, "appId is empty");
            }
        }
    }

    public static boolean isSdkReady() { return ready; }

    public static TTAdManager getAdManager() { return MANAGER; }

    public static void updateAdConfig(TTAdConfig adConfig) { config = adConfig; }
}
