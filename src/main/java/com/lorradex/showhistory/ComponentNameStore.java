/*
 * Keeps one name string per app id in a key-value store, with a process-wide cache in front of it
 * for reads. setCompName writes only to storage, while getCompName fills the cache from storage
 * the first time it finds a non-empty value.
 */
package com.lorradex.showhistory;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.storage.Statement;
import com.lorradex.storageprovider.StorageProvider;
import com.lorradex.tracker.ActivityTracker;

@Keep(value = {0, 1, 339, 101})
public final class ComponentNameStore {

    // Once this is non-empty, getCompName returns it without reading storage again, so later
    // writes by setCompName are not seen through the cache.
    public static volatile String cachedCompName;

    public static void setCompName(String cName) {
        if (TextUtils.isEmpty(cName)) {
            return;
        }
        // Any failure while resolving the app id or writing is swallowed, so the caller never sees
        // an exception.
        try {
            String compId = ActivityTracker.getInstance().getAppId();
            if (TextUtils.isEmpty(compId)) {
                return;
            }
            Statement statement = StorageProvider.open(compId, "openadsdk_c_name");
            if (statement != null) {
                statement.putString("c_c_t_n", cName);
            }
        } catch (Throwable ignored) {
        }
    }

    // Returns null when no app id or statement is available and nothing is cached yet.
    public static String getCompName() {
        if (!TextUtils.isEmpty(cachedCompName)) {
            return cachedCompName;
        }

        try {
            String compId = ActivityTracker.getInstance().getAppId();
            if (TextUtils.isEmpty(compId)) {
                return null;
            }
            Statement statement = StorageProvider.open(compId, "openadsdk_c_name");
            if (statement == null) {
                return null;
            }
            String v = statement.getString("c_c_t_n", null);
            // An empty stored value is not cached, so the next call reads storage again.
            if (!TextUtils.isEmpty(v)) {
                cachedCompName = v;
            }
        } catch (Throwable ignored) {
        }

        return cachedCompName;
    }

}
