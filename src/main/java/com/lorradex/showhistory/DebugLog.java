/*
 * Static trace-logging hooks whose bodies do nothing. getTraceId reports -1 whatever setTraceId
 * was given, every log method ignores its arguments, and both describe methods return an empty
 * string, so callers can trace and format snapshots with no side effects.
 */
package com.lorradex.showhistory;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.lorradex.annotation.Keep;

/** Trace logging hooks; all of them are disabled and do nothing. */
@Keep({0, 1, 339, 247})
public final class DebugLog {

    public static final AtomicLong sequence = new AtomicLong(0L);
    public static final ThreadLocal<Long> threadLocalId = new ThreadLocal<>();

    // Always returns -1, even after setTraceId, so callers never see an active trace.
    public static long getTraceId() {
        return -1L;
    }

    public static void setTraceId(long traceId) {
    }

    public static void clearTrace() {
    }

    public static void logEvent(long traceId, String message) {
    }

    public static void logMessage(String message) {
    }

    public static void logError(String message, Throwable error) {
    }

    public static void logWarning(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logDebug(String message) {
    }

    public static String describe(ShowHistoryCache.ShowSnapshot snapshot) {
        return "";
    }

    // Returns an empty string for any map, null included, because the argument is never read.
    public static String describeRoutes(Map<String, ArrayList<ShowHistoryCache.ShowRecord>> map) {
        return "";
    }

}
