// Stand-in for the CSJ ad SDK's app ad compliance info (com.bytedance.sdk.openadsdk.ComplianceInfo).
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public class ComplianceInfo {
    private final String appName;
    private final String appVersion;
    private final String developerName;
    private final String privacyUrl;
    private final Map<String, String> permissionsMap;
    private final String permissionUrl;
    private final String functionDescUrl;

    public ComplianceInfo(String appName, String appVersion, String developerName, String privacyUrl,
                          Map<String, String> permissionsMap, String permissionUrl, String functionDescUrl) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.developerName = developerName;
        this.privacyUrl = privacyUrl;
        this.permissionsMap = permissionsMap;
        this.permissionUrl = permissionUrl;
        this.functionDescUrl = functionDescUrl;
    }

    public String getAppName() { return appName; }

    public String getAppVersion() { return appVersion; }

    public String getDeveloperName() { return developerName; }

    public String getPrivacyUrl() { return privacyUrl; }

    public Map<String, String> getPermissionsMap() { return permissionsMap; }

    public String getPermissionUrl() { return permissionUrl; }

    public String getFunctionDescUrl() { return functionDescUrl; }
}
