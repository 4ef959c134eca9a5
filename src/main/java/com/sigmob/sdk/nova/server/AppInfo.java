/*
 * Mutable record of one app to check: package name, quick package name, tid and type.
 * AppScanManager overwrites type with the scan outcome, and toString feeds the debug logs.
 */
package com.sigmob.sdk.nova.server;

public final class AppInfo {
    public String pkgName;
    public String quickPkgName;
    public String tid;
    public String type;

    public AppInfo(String pkgName, String quickPkgName, String tid, String type) {
        this.pkgName = pkgName;
        this.quickPkgName = quickPkgName;
        this.tid = tid;
        this.type = type;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", quickPkgName='" + quickPkgName + '\'' +
                ", tid='" + tid + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
