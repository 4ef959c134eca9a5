/*
 * Reads one banner's navigation target, image URL and jump URL from JSON, defaulting each to ""
 * when the key is absent.
 */
package com.dalvadex.attracttraffic.floatview;

import org.json.JSONObject;

public class FloatBannerConfig {
    public String jumpNav;
    public String pngUrl;
    public String jumpUrl;

    public static FloatBannerConfig fromJSONObject(JSONObject jo) {
        FloatBannerConfig cf = new FloatBannerConfig();
        // A null jo is caught here, which leaves all three fields null.
        try {
            cf.jumpNav = jo.optString("jumpNav", "");
            cf.pngUrl = jo.optString("pngUrl", "");
            cf.jumpUrl = jo.optString("jumpUrl", "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return cf;
    }
}
