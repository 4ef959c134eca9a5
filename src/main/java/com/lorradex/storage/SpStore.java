package com.lorradex.storage;

import android.content.Context;

/** Opens one of the SDK's key-value stores by name. */
public final class SpStore {
    private SpStore() {
    }

    public static Statement open(Context context, String name) {
        return context == null ? null : new Statement(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
