/*
 * Static logging entry points under the tag TeaLog, with shared debug and trace flags; logError
 * and logThrowable hand their throwable to the storage Logger's error method.
 */
package com.lorradex.applog;

import com.lorradex.annotation.Keep;
import com.lorradex.storage.Logger;

@Keep(value = {0, 1, 832, 29})
public class Logger2 {
    public static final String TAG = "TeaLog";

    public static boolean debug;

    public static boolean traceEnabled = false;


    public static void logDebug(String msg) {

    }

    public static void logInfo(String msg) {

    }


    public static void logError(String msg, Throwable throwable) {
        Logger.error(TAG, msg, throwable);
    }

    public static void logInfoError(String msg, Throwable throwable) {

    }

    public static void logDebugError(String msg, Throwable throwable) {

    }


    public static void logWarning(String msg, Throwable throwable) {

    }

    public static void logException(Throwable throwable) {
        if (throwable != null) {
            String msg = throwable.getMessage();
        }
    }

    public static void logThrowable(Throwable throwable) {
        // Passes an empty string as the message, so the throwable is the only content supplied for
        // the entry.
        Logger.error(TAG, "", throwable);
    }

}
