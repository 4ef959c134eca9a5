package com.lorradex.timer;

import com.lorradex.app.AppContext;
import com.lorradex.settings.PauseTimeStore;

import org.json.JSONObject;

/**
 * The periodic timer's rules, from the settings' "timer" part: mode 1 ("man") and mode 2 ("fcmS") each check their
 * own saved time against their interval ("man_interval" / "fcms_interval", ms); a loader is released after
 * "release_delay" ms; a cycle's times are saved in the PauseTimeStore.
 */
abstract class LogLevelDefaults {
    static final long DAY_MS = 24 * 60 * 60 * 1000L;

    boolean man(int mode) {
        return mode == 1;
    }

    boolean fcmS(int mode) {
        return mode == 2;
    }

    long getDefaultInterval(int mode) {
        JSONObject config = AppContext.getSettings().getTimerConfig();
        String key = man(mode) ? "man_interval" : "fcms_interval";
        return config == null ? DAY_MS : config.optLong(key, DAY_MS);
    }

    long getDelay(JSONObject config) {
        return config == null ? 10_000L : config.optLong("release_delay", 10_000L);
    }

    /** State 0 failed, 1 finished (with its time), 3 released (with its time). */
    void saveState(int state, long loadTime, long releaseTime) {
        PauseTimeStore.getInstance().save(state, loadTime, releaseTime);
    }
}
