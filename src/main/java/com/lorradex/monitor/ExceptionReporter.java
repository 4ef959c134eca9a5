/*
 * Reports a failure seen by a lifecycle monitor as a tracked event carrying the monitor's class
 * name, the stack trace and a combined type string.
 */
package com.lorradex.monitor;

import android.text.TextUtils;
import android.util.Log;

import com.lorradex.track.EventTracker;
import com.lorradex.meta.ClassTag;

import org.json.JSONObject;

/**
 * 异常上报器，收集一些采集异常。
 */
@ClassTag(codes = {0, 1, 550, 5})
public class ExceptionReporter {

    public static void report(LifecycleMonitor<?> lifecycleMonitor, Throwable t, String type, String subType) {
        // Any failure while building or sending the event is swallowed, so reporting never throws
        // into the caller.
        try {
            JSONObject params = new JSONObject();
            // putOpt skips null values, so a null monitor or throwable leaves that key out.
            params.putOpt("exception_class", (lifecycleMonitor != null) ? lifecycleMonitor.getClass().getName() : null);
            params.putOpt("exception_detail", (t != null) ? Log.getStackTraceString(t) : null);
            params.putOpt("l_type", buildEventType(type, subType));
            EventTracker metricsEntity = EventTracker.getInstance();
            metricsEntity.track("tt_lifecycle_monitor", params);
        } catch (Throwable throwable) {
        }
    }

    // For example, "crash" and "anr" give "crash_anr"; a null or empty subType returns type alone.
    private static String buildEventType(String type, String subType) {
        if (TextUtils.isEmpty(subType)) return type;
        return type + "_" + subType;
    }
}
