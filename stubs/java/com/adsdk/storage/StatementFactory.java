// Stands for: the ad SDK vendor's preference-store factory (com.adsdk.storage), not served.
package com.adsdk.storage;

import android.content.Context;

import com.adsdk.common.PrefsOptions;
import com.adsdk.prefs.Statement;

/** Opens a named preference store, over the app's SharedPreferences. */
public final class StatementFactory {
    private StatementFactory() {
    }

    public static Statement open(Context context, String name, int version, PrefsOptions options) {
        return new Statement(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
