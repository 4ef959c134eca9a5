package com.lorradex.deviceinfo;

import android.text.TextUtils;

import com.lorradex.autotest.HostInfo;
import com.lorradex.autotest.TrackingGuard;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.autotest.ServiceInfo;
import com.lorradex.scene.SceneResolver;
import com.lorradex.config.AdLayoutConfig;
import com.lorradex.config.ConfigData;
import com.lorradex.annotation.Keep;

/**
 * Immutable value object read from an {@link MaterialMeta}; missing strings are
 * stored as empty strings.
 */
@Keep({0, 1, 916, 19})
public final class CpuTarget {

    public final String appName;
    public final int    platform;
    public final String deviceId;
    public final String model;
    public final String osVersion;
    public final String channel;
    public final String buildId;
    public final String region;
    public final String sdkVersion;
    public final String carrier;

    // Every string passes through nullToEmpty, so the getters never return null. Platform is
    // copied as is and stays 0 when applyRecord was skipped or got a null record.
    private CpuTarget(Builder b) {
        this.appName    = nullToEmpty(b.appName);
        this.platform   = b.platform;
        this.deviceId   = nullToEmpty(b.deviceId);
        this.model      = nullToEmpty(b.model);
        this.osVersion  = nullToEmpty(b.osVersion);
        this.channel    = nullToEmpty(b.channel);
        this.buildId    = nullToEmpty(b.buildId);
        this.region     = nullToEmpty(b.region);
        this.sdkVersion = nullToEmpty(b.sdkVersion);
        this.carrier    = nullToEmpty(b.carrier);
    }

    // ---- Factory ----

    /**
     * Builds a {@link CpuTarget} from a {@link ConfigData}.
     * Returns {@code null} if the config or its app name is missing.
     */
    public static CpuTarget from(ConfigData config) {
        if (config == null) return null;
        if (TextUtils.isEmpty(config.getAppName())) return null;
        // A null adUnit leaves every field but appName unset, and build turns those fields into
        // empty strings and platform 0.
        return new Builder()
                .withAppName(config.getAppName())
                .applyRecord(config.adUnit)
                .build();
    }

    // ---- Getters ----

    public String getAppName()   { return appName; }
    public int getPlatform()     { return platform; }
    public String getDeviceId()  { return deviceId; }
    public String getModel()     { return model; }
    public String getOsVersion() { return osVersion; }
    public String getChannel()   { return channel; }
    public String getBuildId()   { return buildId; }
    public String getRegion()    { return region; }
    public String getSdkVersion(){ return sdkVersion; }
    public String getCarrier()   { return carrier; }

    // ---- Builder ----

    @Keep({0, 1, 916, 220})
    public static final class Builder {

        public String appName;
        public int    platform;
        public String deviceId;
        public String model;
        public String osVersion;
        public String channel;
        public String buildId;
        public String region;
        public String sdkVersion;
        public String carrier;

        public Builder withAppName(String v) {
            this.appName = v;
            return this;
        }


        public Builder applyRecord(MaterialMeta record) {
            if (record == null) return this;
            // Only the read helpers below catch failures. An exception from these direct
            // SceneResolver and MaterialMeta calls propagates out of applyRecord and from.
            this.model      = SceneResolver.getModel(record, "");
            this.deviceId   = SceneResolver.getDeviceId(record, "");
            this.buildId    = SceneResolver.getBuildId(record, "");
            this.channel    = SceneResolver.getChannel(record);
            this.osVersion  = record.getOsVersion();
            this.platform   = SceneResolver.getPlatform(record);
            this.region     = readRegion(record);
            this.sdkVersion = readSdkVersion(record);
            this.carrier    = readCarrier(record);
            return this;
        }

        public CpuTarget build() {
            return new CpuTarget(this);
        }

        // Catches Throwable, errors included, so a failing lookup yields an empty region instead
        // of aborting the build.
        private static String readRegion(MaterialMeta record) {
            String value;
            try {
                value = AdLayoutConfig.getRegion(record);
            } catch (Throwable t) {
                return "";
            }
            return value == null ? "" : value;
        }

        // ServiceInfo takes precedence, and HostInfo is consulted only when it is absent. A null
        // version from either is turned into an empty string by the constructor.
        private static String readSdkVersion(MaterialMeta record) {
            try {
                ServiceInfo info = TrackingGuard.getServiceInfo(record);
                if (info != null) return info.getSdkVersion();
                HostInfo host = TrackingGuard.getHostInfo(record);
                return host != null ? host.getSdkVersion() : "";
            } catch (Throwable t) {
                return "";
            }
        }

        // Looks HostInfo up again instead of sharing the result of readSdkVersion, so sdkVersion and
        // carrier come from separate lookups.
        private static String readCarrier(MaterialMeta record) {
            try {
                HostInfo host = TrackingGuard.getHostInfo(record);
                if (host == null) return "";
                String value = host.getCarrier();
                return value == null ? "" : value;
            } catch (Throwable t) {
                return "";
            }
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
