package com.lorradex.storageprovider;

import android.content.Context;

import com.lorradex.app.AppContext;
import com.lorradex.storage.Statement;

/** Opens a key-value store of the SDK, one per app id and name. */
public final class StorageProvider {
    private StorageProvider() {
    }

    public static Statement open(String appId, String name) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return new Statement(context.getSharedPreferences(name + "_" + appId, Context.MODE_PRIVATE));
    }
}
