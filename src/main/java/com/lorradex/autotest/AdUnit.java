package com.lorradex.autotest;

import com.lorradex.session.AdSession;

import org.json.JSONObject;

/** An ad as the overlays show it: its material, and the session it is shown in once there is one. */
public class AdUnit extends MaterialMeta {
    public AdSession session;

    public AdUnit(JSONObject json) {
        super(json);
    }

    public AdSession getSession() {
        return session;
    }

    /** What the ad's tracking events carry ("tracking"), or null. */
    public JSONObject getTrackingInfo() {
        return json.optJSONObject("tracking");
    }
}
