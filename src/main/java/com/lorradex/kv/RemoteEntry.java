package com.lorradex.kv;

import android.content.Context;
import android.content.SharedPreferences;

/** A named key-value store of strings, kept in the app's preferences. */
public class RemoteEntry {
    private final SharedPreferences prefs;

    public RemoteEntry(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
