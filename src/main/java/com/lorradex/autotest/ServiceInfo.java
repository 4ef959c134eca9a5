package com.lorradex.autotest;

import org.json.JSONObject;

/** The serving SDK's side of an ad's record ("service_info"): its version. */
public class ServiceInfo {
    public final JSONObject json;

    public ServiceInfo(JSONObject json) {
        this.json = json;
    }

    public String getSdkVersion() {
        return json.optString("sdk_version", null);
    }
}
