package com.lorradex.reqfreq;

import com.lorradex.app.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The frequency rule's switches, from the settings' "req_freq" part: "normal_freq" / "special_freq" turn a kind on for
 * every rit, "normal_freq_rits" / "special_freq_rits" for the rits listed; "..._key" names the hit in the log.
 */
public final class FreqConfig {
    private FreqConfig() {
    }

    private static JSONObject freq() {
        return AppContext.getConfig().freq;
    }

    private static boolean listed(String name, String rit) {
        JSONArray rits = freq().optJSONArray(name);
        for (int i = 0; rit != null && rits != null && i < rits.length(); i++) {
            if (rit.equals(rits.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNormalFreq() {
        return freq().optBoolean("normal_freq", false);
    }

    public static String getNormalFreqKey() {
        return freq().optString("normal_freq_key", "");
    }

    public static boolean matchesNormalFreq(String rit) {
        return listed("normal_freq_rits", rit);
    }

    public static boolean isSpecialFreq() {
        return freq().optBoolean("special_freq", false);
    }

    public static String getSpecialFreqKey() {
        return freq().optString("special_freq_key", "");
    }

    public static boolean matchesSpecialFreq(String rit) {
        return listed("special_freq_rits", rit);
    }
}
