package com.lorradex.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorradex.app.AppContext;

/** The SDK's general key-value stores ("lorradex_kv", and a second one for device identifiers). */
public final class KeyValueStore {
    public static final KeyValueStore INSTANCE = new KeyValueStore("lorradex_kv");
    public static final KeyValueStore SECONDARY = new KeyValueStore("lorradex_kv2");

    public final String name;

    private KeyValueStore(String name) {
        this.name = name;
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    public static KeyValueStore getDefault() {
        return INSTANCE;
    }

    /** The store kept apart for device identifiers. */
    public static KeyValueStore getSecondary() {
        return SECONDARY;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
