// Stands for the ad network's device-fingerprint SDK (com.yxcorp.kuaishou.addfp, not served):
// signs request data with a key of this device and keeps the policy it is handed.
package com.yxcorp.kuaishou.addfp;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.security.MessageDigest;

public class KWEGIDDFP {

    private static volatile JSONObject policy;

    /** SHA-256 (hex) of the device's id and the data; "" when it cannot sign. */
    public static String doSign(Context context, String data) {
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest((deviceId + "|" + data).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void handlePolicy(JSONObject richConfig) {
        policy = richConfig;
    }
}
