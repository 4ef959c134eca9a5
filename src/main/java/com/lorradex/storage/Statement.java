package com.lorradex.storage;

import android.content.SharedPreferences;

/** One of the SDK's key-value stores. */
public class Statement {
    public final SharedPreferences prefs;

    public Statement(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public java.util.Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Writes are applied as they are made; this waits for nothing more. */
    public void commit() {
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
