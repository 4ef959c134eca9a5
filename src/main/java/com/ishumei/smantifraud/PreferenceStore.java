/*
 * Keeps one string in the app's private SharedPreferences; subclasses supply the file name and
 * key. getValue and setValue open the file through openPreferences, using the context in
 * AppContextHolder, and stop early when the name, key, context or preferences are missing.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PreferenceStore extends StorageBase {
    public abstract String getPreferenceName();

    public abstract String getKeyName();

    /**
     * Returns null instead of throwing when no application context is set or the lookup fails, so
     * callers must check for null.
     */
    public final SharedPreferences openPreferences(String preference) {
        try {
            Context context = AppContextHolder.appContext;
            if (context == null) {
                return null;
            }
            return context
                    .getSharedPreferences(preference, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            return null;
        }
    }
    @Override
    public String getValue() {
        try {
            String preference = this.getPreferenceName();
            String key = this.getKeyName();
            if (TextUtils.isEmpty(preference) || TextUtils.isEmpty(key)) {
                return null;
            }
            SharedPreferences shared = this.openPreferences(preference);
            if (shared == null) {
                return null;
            }
            // A missing key yields "", while an empty name, empty key or absent preferences yield
            // null; an exception also yields "".
            return shared.getString(key, "");
        } catch (Throwable e) {
            return "";
        }
    }
    @Override
    public void setValue(String value) {
        try {
            String preference = this.getPreferenceName();
            String key = this.getKeyName();
            if (TextUtils.isEmpty(preference) || TextUtils.isEmpty(key)) {
                return;
            }
            SharedPreferences shared = this.openPreferences(preference);
            if (shared == null) {
                return;
            }
            SharedPreferences.Editor editor = shared.edit();
            editor.putString(key, value);
            // commit writes synchronously, but its result and any exception are ignored, so a
            // failed save goes unreported.
            editor.commit();
        } catch (Throwable e) {
        }
    }
}
