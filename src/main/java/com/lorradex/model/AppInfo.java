package com.lorradex.model;

/** What the host app told the SDK: its test environment (if any) and the plugin's version. */
public class AppInfo {
    public final String ttEnv;
    public final String pluginVersion;

    public AppInfo(String ttEnv, String pluginVersion) {
        this.ttEnv = ttEnv;
        this.pluginVersion = pluginVersion;
    }

    public String getTtEnv() {
        return ttEnv;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }
}
