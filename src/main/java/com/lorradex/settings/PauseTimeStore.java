package com.lorradex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorradex.app.AppContext;

/**
 * The periodic timer's saved times: when a load last ended (the "man" time) and when a loader was last released
 * (the "fcmS" time), with the last cycle's state; 0 when never.
 */
public final class PauseTimeStore {
    private static final PauseTimeStore INSTANCE = new PauseTimeStore();

    private PauseTimeStore() {
    }

    public static PauseTimeStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("lorradex_timer", Context.MODE_PRIVATE);
    }

    public long getManPauseTime() {
        return prefs().getLong("man_time", 0L);
    }

    public long getFcmSPauseTime() {
        return prefs().getLong("fcms_time", 0L);
    }

    /** Keeps the state and each time that is given (not 0). */
    public void save(int state, long loadTime, long releaseTime) {
        SharedPreferences.Editor editor = prefs().edit().putInt("state", state);
        if (loadTime > 0) {
            editor.putLong("man_time", loadTime);
        }
        if (releaseTime > 0) {
            editor.putLong("fcms_time", releaseTime);
        }
        editor.apply();
    }
}
