/*
 * Parses the floating window's JSON configuration: three URLs, a package name and a list of banner
 * entries built by FloatBannerConfig.
 */
package com.dalvadex.attracttraffic.floatview;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatConfig {
    public ArrayList<FloatBannerConfig> bannerArray = new ArrayList<>();
    public String walletUrl;//钱包
    public String packageName;
    public String signInUrl;//签到
    public String saveCardUrl;//省钱卡

    /**
     * Null or empty input returns an object with null strings and no banners, and missing keys
     * become "". On a parse error the fields set before it are kept; a non-object banner entry
     * stops the loop but keeps the banners before it.
     */
    public static FloatConfig fromJson(String json) {
        FloatConfig config = new FloatConfig();
        if (TextUtils.isEmpty(json)) return config;
        try {
            JSONObject jo = new JSONObject(json);
            config.walletUrl = jo.optString("walletUrl", "");
            config.packageName = jo.optString("packageName", "");
            config.signInUrl = jo.optString("signInUrl", "");
            config.saveCardUrl = jo.optString("saveCardUrl", "");
            config.bannerArray.clear();
            JSONArray ba = jo.optJSONArray("bannerArray");
            if (ba != null) {
                for (int i = 0; i < ba.length(); i++) {
                    JSONObject je = ba.getJSONObject(i);
                    FloatBannerConfig item = FloatBannerConfig.fromJSONObject(je);
                    config.bannerArray.add(item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return config;
    }
}
