/*
 * Holds fixed build constants for the plugin: version name and code, package name, build type,
 * flavor and application id.
 */
package com.bytedance.ttgame.tob.packer.datalink;

public final class PluginConfig {
    public static final String VERSION_NAME = "2.5.0.0-rc6";
    public static final int VERSION_CODE = 25000;
    /**
     * Both proxy activity families pass this value as the plugin package name.
     */
    public static final String PLUGIN_PKG_NAME = "jaldalix.plugin.datalink";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tob";
    public static final String APPLICATION_ID = "com.bytedance.ttgame.tob.packer.datalink";

    public static final boolean DEBUG = false;
}
