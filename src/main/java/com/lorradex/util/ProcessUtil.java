package com.lorradex.util;

import android.app.Application;
import android.content.Context;

/** The name of this process. */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
