package com.lorradex.autotest;

import org.json.JSONObject;

/** The host and service parts of an ad's record; null where the record has none. */
public final class TrackingGuard {
    private TrackingGuard() {
    }

    public static ServiceInfo getServiceInfo(MaterialMeta record) {
        JSONObject info = record == null ? null : record.json.optJSONObject("service_info");
        return info == null ? null : new ServiceInfo(info);
    }

    public static HostInfo getHostInfo(MaterialMeta record) {
        JSONObject info = record == null ? null : record.json.optJSONObject("host_info");
        return info == null ? null : new HostInfo(info);
    }
}
