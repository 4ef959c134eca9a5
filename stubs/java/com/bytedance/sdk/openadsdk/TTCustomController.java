// Stand-in for the CSJ ad SDK's privacy controller (com.bytedance.sdk.openadsdk.TTCustomController): what the SDK may read.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

import java.util.Map;

public abstract class TTCustomController {
    public boolean isCanUseLocation() { return true; }

    public LocationProvider getTTLocation() { return null; }

    public boolean alist() { return true; }

    public boolean isCanUsePhoneState() { return true; }

    public boolean isCanUseWifiState() { return true; }

    public boolean isCanUseWriteExternal() { return true; }

    public String getDevOaid() { return null; }

    public boolean isCanUseAndroidId() { return true; }

    public String getAndroidId() { return null; }

    public boolean isCanUsePermissionRecordAudio() { return true; }

    public Map<String, Object> userPrivacyConfig() { return null; }

    public IMediationPrivacyConfig getMediationPrivacyConfig() { return null; }
}
