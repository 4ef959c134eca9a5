// Stand-in for the GDT ad SDK's global privacy settings (com.qq.e.comm.managers.setting.GlobalSetting): keeps what the media allows.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static int personalizedState;
    private static final Map<String, Boolean> privacy = new HashMap<>();
    private static boolean collectAppInstallStatus = true;
    private static final Map<String, String> extraUserData = new HashMap<>();

    public static void setPersonalizedState(int state) { personalizedState = state; }

    public static int getPersonalizedState() { return personalizedState; }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> map) {
        if (map != null) {
            privacy.putAll(map);
        }
    }

    /** Whether the SDK may read a privacy item (allowed unless the media said no). */
    public static boolean isAgreeReadPrivacyInfo(String key) {
        Boolean allowed = privacy.get(key);
        return allowed == null || allowed;
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) { collectAppInstallStatus = enable; }

    public static boolean isEnableCollectAppInstallStatus() { return collectAppInstallStatus; }

    public static void setExtraUserData(Map<String, String> data) {
        if (data != null) {
            extraUserData.putAll(data);
        }
    }

    public static Map<String, String> getExtraUserData() { return extraUserData; }
}
