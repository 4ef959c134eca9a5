package com.dh.loginsdk.entities;

import android.content.Context;

import org.json.JSONObject;

/**
 * The legacy login page's settings: the game, its channels and whether guest login shows. The page
 * reads them through the JS bridge (getLoginConfig).
 */
public class LoginSDKConfig {
    private boolean showTourist = true;
    private int appId;
    private String appKey = "";
    private String regCode = "";
    private String mainChannel = "";
    private String secoChannel = "";

    public boolean isShowTourist() { return showTourist; }
    public void setShowTourist(boolean showTourist) { this.showTourist = showTourist; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getRegCode() { return regCode; }
    public void setRegCode(String regCode) { this.regCode = regCode; }
    public String getMainChannel() { return mainChannel; }
    public void setMainChannel(String mainChannel) { this.mainChannel = mainChannel; }
    public String getSecoChannel() { return secoChannel; }
    public void setSecoChannel(String secoChannel) { this.secoChannel = secoChannel; }

    /** The settings with the device and package the page sends to the login server. */
    public String toJson(Context context) {
        try {
            return new JSONObject()
                    .put("showTourist", showTourist)
                    .put("appId", appId)
                    .put("appKey", appKey == null ? "" : appKey)
                    .put("regCode", regCode == null ? "" : regCode)
                    .put("mainChannel", mainChannel)
                    .put("secoChannel", secoChannel)
                    .put("packageName", context.getPackageName())
                    .toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
