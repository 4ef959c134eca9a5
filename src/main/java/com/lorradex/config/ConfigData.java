package com.lorradex.config;

import com.lorradex.autotest.MaterialMeta;

/** What a CPU monitor target is made from: the app's name and the ad's record. */
public class ConfigData {
    public final String appName;
    public final MaterialMeta adUnit;

    public ConfigData(String appName, MaterialMeta adUnit) {
        this.appName = appName;
        this.adUnit = adUnit;
    }

    public String getAppName() {
        return appName;
    }
}
