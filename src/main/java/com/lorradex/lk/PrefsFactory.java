package com.lorradex.lk;

import android.content.Context;

import com.lorradex.storage.Statement;

/** Opens a key-value store by name in the given storage. */
public final class PrefsFactory {
    private PrefsFactory() {
    }

    public static Statement open(Context storage, String name) {
        return storage == null ? null : new Statement(storage.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
