/*
 * Reads show-history settings from a JSON object taken from the app context, fetched again on
 * every call. Each key maps to a typed value, with a default when the object is missing, the key
 * is absent or the value is out of range. The sample rate and the request switch are forced off
 * whenever enable is not a true JSON boolean. isInColdStart compares the realtime elapsed since
 * the recorded launch with the cold_sec value.
 */
package com.lorradex.showhistory;

import android.os.SystemClock;

import org.json.JSONObject;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.startup.AppLaunch;

@Keep({0, 1, 339, 8})
public final class RemoteConfig {

    /** Read config envelope */
    private static JSONObject getConfigJson() {
        // Any throwable from the context yields null, which every getter below treats as missing
        // config.
        try {
            return AppContext.getInstance().getShowHistoryConfig();
        } catch (Throwable ignored) {
            return null;
        }
    }

    // ---------------------------
    // enable
    // ---------------------------
    public static boolean isEnabled() {
        JSONObject config = getConfigJson();
        if (config == null || !config.has("enable")) return false;

        Object raw = config.opt("enable");
        // Only a real JSON boolean counts, so the string "true" or the number 1 gives false.
        if (raw instanceof Boolean) {
            return (Boolean) raw;
        }
        return false;
    }

    // ---------------------------
    // rate
    // ---------------------------
    public static float getSampleRate() {
        if (!isEnabled()) return 0f;

        JSONObject config = getConfigJson();
        if (config == null || !config.has("rate")) return 0f;

        // A non-numeric value becomes -1 and, like anything outside 0..1, yields 0; for example
        // 0.25 returns 0.25f and 1.5 returns 0.
        double rate = config.optDouble("rate", -1d);
        if (rate < 0d || rate > 1d) return 0f;

        return (float) rate;
    }

    // ---------------------------
    // view depth
    // ---------------------------
    public static int getViewDepth() {
        JSONObject config = getConfigJson();
        if (config == null || !config.has("view_depth")) return 20;

        // Zero, negative or non-numeric values fall back to 20.
        int depth = config.optInt("view_depth", 20);
        return depth > 0 ? depth : 20;
    }

    // ---------------------------
    // reqSwitch
    // ---------------------------
    public static boolean isRequestSwitchOn() {
        if (!isEnabled()) return false;

        JSONObject config = getConfigJson();
        if (config == null || !config.has("req_switch")) return false;

        Object raw = config.opt("req_switch");
        if (raw instanceof Boolean) {
            return (Boolean) raw;
        }
        return false;
    }

    // ---------------------------
    // winDays
    // ---------------------------
    public static int getWindowDays() {
        JSONObject config = getConfigJson();
        // No has() check is needed because optInt returns 7 for an absent key; zero or negative
        // values also give 7.
        int days = config == null ? 7 : config.optInt("win_days", 7);
        return days > 0 ? days : 7;
    }

    // ---------------------------
    // coldSec
    // ---------------------------
    public static int getColdSeconds() {
        JSONObject config = getConfigJson();
        int seconds = config == null ? 3000 : config.optInt("cold_sec", 3000);
        // Zero is kept and means no cold-start window in isInColdStart; only negative values fall
        // back to 3000.
        return seconds >= 0 ? seconds : 3000;
    }

    public static boolean isInColdStart() {
        // The launch realtime recorded by AppLaunch is subtracted from the current elapsed
        // realtime and compared directly with the cold_sec value.
        long elapsed = SystemClock.elapsedRealtime() - AppLaunch.launchRealtime;
        int cold = getColdSeconds();
        return cold > 0 && elapsed < cold;
    }
}
