package com.lorradex.autotest;

import org.json.JSONObject;

/** The host app's side of an ad's record ("host_info"): the SDK version it runs and the carrier. */
public class HostInfo {
    public final JSONObject json;

    public HostInfo(JSONObject json) {
        this.json = json;
    }

    public String getSdkVersion() {
        return json.optString("sdk_version", null);
    }

    public String getCarrier() {
        return json.optString("carrier", null);
    }
}
