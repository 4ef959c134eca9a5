package com.lorradex.tracking;

import org.json.JSONObject;

/** Builds the parameters of a tracking event. */
public final class TrackingHelper {
    private TrackingHelper() {
    }

    /** A copy of the ad's tracking info, empty when it has none; never null. */
    public static JSONObject buildInfo(JSONObject trackingInfo) {
        if (trackingInfo == null) return new JSONObject();
        try {
            return new JSONObject(trackingInfo.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
