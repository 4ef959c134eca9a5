// Stand-in for the crash-protection library (not served): the fix run when launches keep crashing.
package com.bytedance.platform.godzilla.launch.safe.api;

import android.content.Context;

public abstract class CrashHandler {
    private final String name;

    public CrashHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the fix. */
    public abstract void at(Context context);

    /** The handler's type. */
    public abstract String eP();
}
