// Stand-in for the Kuaishou ad SDK's entry (com.kwad.sdk.api.KsAdSDK): not served by any registry; keeps the app's config and hands out the load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static volatile SdkConfig config;
    private static volatile boolean started;
    private static volatile boolean personalRecommend = true;
    private static volatile boolean programmaticRecommend = true;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        return sdkConfig != null && sdkConfig.appId != null && !sdkConfig.appId.isEmpty();
    }

    /**
     * Finishes init and reports it to the start callback the config carries.
     */
    public static void start() {
        SdkConfig c = config;
        if (c == null) {
            return;
        }
        started = c.appId != null && !c.appId.isEmpty();
        if (c.startCallback != null) {
            if (started) {
                c.startCallback.onSuccess();
            } else {
                c.startCallback.onFail(40001, "appId is empty");
            }
        }
    }

    public static boolean haseInit() {
        return started;
    }

    public static String getAppId() {
        return config == null ? "" : config.appId;
    }

    public static String getSDKVersion() {
        return "3.3.69";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static void setPersonalRecommend(boolean on) {
        personalRecommend = on;
    }

    public static void setProgrammaticRecommend(boolean on) {
        programmaticRecommend = on;
    }
}
