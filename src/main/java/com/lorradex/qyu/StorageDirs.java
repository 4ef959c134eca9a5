package com.lorradex.qyu;

import android.content.Context;

import com.app.storage.AppStorage;

import java.io.File;

/** The SDK's base folder for its caches. */
public final class StorageDirs {
    private StorageDirs() {
    }

    public static File getBaseDir(Context context) {
        return AppStorage.getDir(context, true, null);
    }
}
