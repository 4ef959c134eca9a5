package com.app.storage;

import android.content.Context;

import java.io.File;

/** The SDK's storage folder: in the app's files (or cache when asked), with an optional sub-folder. */
public final class AppStorage {
    private AppStorage() {
    }

    public static File getDir(Context context, boolean cache, String child) {
        if (context == null) {
            return null;
        }
        File dir = new File(cache ? context.getCacheDir() : context.getFilesDir(), child == null ? "lorradex" : "lorradex/" + child);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
