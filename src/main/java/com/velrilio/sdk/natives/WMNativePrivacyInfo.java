package com.velrilio.sdk.natives;

public class WMNativePrivacyInfo implements WMNativeAdData.AppInfo {
    private final String appName;
    private final String versionName;
    private final long appSize;
    private final String packageName;
    private final String developerName;
    private final String privacyUrl;
    private final String permissionInfo;
    private final String permissionInfoUrl;
    private final String functionDescUrl;

    public WMNativePrivacyInfo(String appName, String versionName, long appSize, String packageName, String developerName,
                               String privacyUrl, String permissionInfo, String permissionInfoUrl, String functionDescUrl) {
        this.appName = appName;
        this.versionName = versionName;
        this.appSize = appSize;
        this.packageName = packageName;
        this.developerName = developerName;
        this.privacyUrl = privacyUrl;
        this.permissionInfo = permissionInfo;
        this.permissionInfoUrl = permissionInfoUrl;
        this.functionDescUrl = functionDescUrl;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public long getAppSize() {
        return appSize;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getDeveloperName() {
        return developerName;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public String getPermissionInfo() {
        return permissionInfo;
    }

    @Override
    public String getPermissionInfoUrl() {
        return permissionInfoUrl;
    }

    @Override
    public String getFunctionDescUrl() {
        return functionDescUrl;
    }
}
