package com.lorradex.storage;

import android.content.SharedPreferences;

/** One of the SDK's key-value stores. */
public class Statement {
    public final SharedPreferences prefs;

    public Statement(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
