/*
 * Plain holder for a settings reply, with public fields filled by whoever builds it and the raw
 * JSON object kept private behind its getter and setter.
 */
package com.bytedance.sdk.open.douyin.settings;

import org.json.JSONObject;

public class SettingsResponse {
    private static final String TAG = "SettingsResponse";

    /**
     * 服务端返回的code
     */
    public int code;
    /**
     * 服务端返回的message
     */
    public String message;

    public JSONObject data;

    public boolean success;

    public JSONObject config;
    public long timestamp;
    public String sessionId;

    private JSONObject rawJson;

    public JSONObject getRawJson() {
        return rawJson;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }
}
