// Stands for: the ad SDK vendor's preference store (com.adsdk.prefs), not served.
package com.adsdk.prefs;

import android.content.SharedPreferences;

/** A named preference store of typed values. */
public class Statement {
    private final SharedPreferences prefs;

    public Statement(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
