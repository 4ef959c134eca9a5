package com.lorradex.prefs;

import android.content.Context;

import com.lorradex.app.AppContext;
import com.lorradex.storage.Statement;

/** Opens one of the SDK's key-value stores by name; with no context, in the SDK's own. */
public final class PrefsStore {
    private PrefsStore() {
    }

    public static Statement open(Context context, String name) {
        Context c = context != null ? context : AppContext.getContext();
        return new Statement(c.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
