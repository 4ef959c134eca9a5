/*
 * Compile-time constants for this build: a release build with debug off, plus its package, flavor,
 * channel and version name strings.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.bytedance.sdk.open.aweme.openprofile";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "chinainternal";
    public static final String CHANNEL = "openprofile-china-internal";
    public static final String VERSION_NAME = "5.34.4-support";
}
