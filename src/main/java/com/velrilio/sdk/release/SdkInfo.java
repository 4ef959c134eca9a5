package com.velrilio.sdk.release;

import com.velrilio.sdk.WindMillAd;

import java.util.TimeZone;

/**
 * The host SDK's own facts: its package, version, host version (which a core must match) and the
 * media's app id.
 */
public final class SdkInfo {
    public static final String HOST_VERSION = "1.1.0";
    public static final String SDK_PACKAGE_NAME = "com.velrilio.sdk";

    public static SdkInfo get() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final SdkInfo INSTANCE = new SdkInfo();
    }

    public String getHostVersion() {
        return HOST_VERSION;
    }

    public String getSdkPackageName() {
        return SDK_PACKAGE_NAME;
    }

    public String getSdkVersion() {
        return WindMillAd.SDK_VERSION;
    }

    public String getMediaId() {
        return WindMillAd.sharedAds().getAppId();
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
