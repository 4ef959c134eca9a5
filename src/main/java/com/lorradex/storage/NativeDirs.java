package com.lorradex.storage;

import android.content.Context;

import java.io.File;

/** The SDK's own folders in the app's private storage. */
public final class NativeDirs {
    private NativeDirs() {
    }

    public static File getDir(Context context, String name, int mode) {
        return context.getDir(name, mode);
    }
}
