package com.lorradex.logging;

import com.lorradex.track.EventTracker;

import org.json.JSONObject;

/** Errors the SDK catches: put on the event log under their tag, with the extra given. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void report(String tag, JSONObject extra, Throwable error) {
        if (extra == null) {
            EventTracker.getInstance().logError(tag, error);
        } else {
            EventTracker.getInstance().track(tag, extra, error);
        }
    }
}
