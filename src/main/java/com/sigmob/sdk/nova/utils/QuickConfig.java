/*
 * Stores and reads typed key-value settings in Android SharedPreferences, mostly in a default file
 * named quick_config, with overloads that take an explicit file name. Short overloads forward to
 * the file-name forms, and each of those opens the file through getPreferences, then applies one
 * edit or reads one value. The default file's handle is cached in a static field by the first call
 * with a non-null Context, and later calls for that file reuse it even when given a null Context.
 * Other file names are opened afresh on every call. When no handle can be obtained, writes are
 * skipped and reads return zero, null or false rather than the caller's default.
 */
package com.sigmob.sdk.nova.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class QuickConfig {

    /**
     * Key names for entries in the default file; each constant's value is spelled the same as its
     * field name.
     */
    public static final String publicParams = "publicParams";
    public static final String deviceInfo = "deviceInfo";
    public static final String deviceOaid = "deviceOaid";
    public static final String deviceSU = "deviceSU";
    public static final String quickLauncherVersion = "quickLauncherVersion";
    public static final String quickLauncherPackage = "quickLauncherPackage";
    public static final String quickApkInitTime = "quickApkInitTime";
    public static final String quickMaxRetryCount = "quickMaxRetryCount";
    public static final String quickRetryIntervalTime = "quickRetryIntervalTime";
    public static final String apkScanTime = "apkScanTime";
    public static final String blackStatus = "blackStatus";

    /**
     * Shared handle for the default file only, filled lazily by getPreferences and kept for the
     * life of the process.
     */
    private static SharedPreferences preferences;
    private static final String quickConfigSpName = "quick_config";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private QuickConfig() {

    }

    public static void remove(Context context, String key) {
        remove(context, quickConfigSpName, key);
    }

    public static void clear(Context context) {
        clear(context, quickConfigSpName);
    }

    public static boolean contains(Context context, String key) {
        return contains(context, quickConfigSpName, key);
    }

    public static void putFloat(Context context, String key, float value) {
        putFloat(context, quickConfigSpName, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, quickConfigSpName, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, quickConfigSpName, key, value);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, quickConfigSpName, key, value);
    }

    /**
     * Each put variant follows the same steps: resolve the file, return silently if it cannot be
     * opened, then make a single-key edit.
     */
    public static void putFloat(Context context, String spName, String key, float value) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value, but a write failure is not reported to the caller.
        preferences.edit().putFloat(key, value).apply();
    }

    public static void putInt(Context context, String spName, String key, int value) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String spName, String key, long value) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String spName, String key, String value) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

    public static void putStringSet(Context context, String spName, String key, Set<String> value) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        preferences.edit().putStringSet(key, value).apply();
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        putStringSet(context, quickConfigSpName, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, quickConfigSpName, key, value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getFloat(context, quickConfigSpName, key, defValue);
    }

    /**
     * Reads fall back to the default only when the key is absent from an opened file.
     */
    public static float getFloat(Context context, String spName, String key, float defaultValue) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            // With no handle this returns 0F rather than defaultValue; for example, getFloat(null,
            // "other", "k", 1.5F) yields 0F.
            return 0F;
        }
        return preferences.getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        // An absent key reads as 0 here.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, quickConfigSpName, key, defValue);
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, quickConfigSpName, key, defValue);
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return 0;
        }
        return preferences.getLong(key, defaultValue);
    }

    @SuppressWarnings("unused")
    private static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context, quickConfigSpName);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, quickConfigSpName, key, defValue);
    }

    public static String getString(Context context, String key) {
        // An absent key reads as the empty string, but when no file can be opened the result is
        // null, so callers may see either.
        return getString(context, key, "");
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            // Returns null rather than defValue when no file could be opened.
            return null;
        }
        return preferences.getString(key, defValue);
    }

    public static Set<String> getStringSet(Context context, String spName, String key, Set<String> defValue) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            // Returns null rather than defValue when no file could be opened.
            return null;
        }
        return preferences.getStringSet(key, defValue);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return getStringSet(context, quickConfigSpName, key, defValue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context, spName);
        // Short-circuits to false when there is no handle, even if defValue is true.
        return preferences != null && preferences.getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, quickConfigSpName, key, defValue);
    }

    public static void remove(Context context, String spName, String key) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        // Removing a key that is not present leaves the file unchanged.
        preferences.edit().remove(key).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // An absent key reads as false, the same result as when no file can be opened.
        return getBoolean(context, quickConfigSpName, key, false);
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, quickConfigSpName, key, 0);
    }

    public static boolean contains(Context context, String spName, String key) {
        SharedPreferences preferences = getPreferences(context, spName);
        // Yields false both for a missing key and when the file cannot be opened, so the two cases
        // cannot be told apart.
        return preferences != null && preferences.contains(key);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, quickConfigSpName, key, 0);
    }

    public static Set<String> getStringSet(Context context, String key) {
        // A new HashSet is built on each call, so the default returned for an absent key is never
        // a shared instance.
        return getStringSet(context, quickConfigSpName, key, new HashSet<String>());
    }

    public static void clear(Context context, String spName) {
        SharedPreferences preferences = getPreferences(context, spName);
        if (preferences == null) {
            return;
        }
        // Removes every key in the named file; called with quick_config, this also wipes the
        // values stored under the key constants above.
        preferences.edit().clear().apply();
    }

    /**
     * Central lookup used by every read and write; returns null only when no handle exists and the
     * Context is null.
     */
    private static SharedPreferences getPreferences(Context context, String spName) {
        // only the default config file is cached; other names are opened on each call
        if (!quickConfigSpName.equals(spName)) {
            // Non-default files need a Context on every call, so a null Context here always means
            // no handle.
            return context == null ? null : context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        // The first call for the default file with a non-null Context fixes the cached handle;
        // later calls ignore their Context for this file.
        if (null == preferences && null != context) {
            preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
