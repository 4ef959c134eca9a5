/*
 * Static pass-throughs to KWEGIDDFP: one signs a string using the application context, the other
 * applies a JSON policy config.
 */
package com.kwad.sdk.liteapi;

import android.content.Context;

import com.yxcorp.kuaishou.addfp.KWEGIDDFP;

import org.json.JSONObject;

public class KsSecSDKCompat {

    public static String doSign(Context applicationContext, String data) {
        return KWEGIDDFP.doSign(applicationContext, data);
    }

    public static void handlePolicy(JSONObject richConfig) {
        KWEGIDDFP.handlePolicy(richConfig);
    }
}
