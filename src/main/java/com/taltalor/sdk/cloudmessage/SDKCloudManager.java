/*
 * Keeps a process-wide registry of SDKCloud instances keyed by aid.
 */
package com.taltalor.sdk.cloudmessage;

import android.text.TextUtils;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

import java.util.concurrent.ConcurrentHashMap;

public class SDKCloudManager {

    private static final SDKCloudManager INSTANCE = new SDKCloudManager();

    /**
     * The map is static and concurrent, so the static getSDKCloud works without the singleton and
     * from any thread.
     */
    private static ConcurrentHashMap<String, SDKCloud> sdkClouds = new ConcurrentHashMap<>();

    public static SDKCloudManager getInstance() {
        return INSTANCE;
    }

    private SDKCloudManager() {

    }

    public void init(SDKCloudInitConfig config) {
        if (config == null || TextUtils.isEmpty(config.getAid())) {
            return;
        }
        // The first config for an aid wins; later init calls with the same aid are ignored even if
        // their other settings differ.
        SDKCloud sdkCloud = sdkClouds.get(config.getAid());
        if (sdkCloud == null) {
            sdkCloud = new SDKCloud(config);
            sdkClouds.put(config.getAid(), sdkCloud);
        }
    }

    public static SDKCloud getSDKCloud(String aid) {
        // A null or empty aid returns null, and so does an aid that was never passed to init.
        if (!TextUtils.isEmpty(aid)) {
            return sdkClouds.get(aid);
        }
        return null;
    }
}
