package com.velrilio.sdk.release;

import android.util.Log;

/**
 * The logger's default minimum level.
 */
public final class LogLevelDefaults {
    public static final int DEFAULT_LEVEL = Log.DEBUG;

    private LogLevelDefaults() {
    }
}
