package com.sigmob.sdk.nova.logs;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obbezo.sdk.common.network.Networking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The quick-app ads' event log: each event is kept (newest last) and logged; trackers are fired
 * as GET requests on the SDK's request queue.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";
    /** Events logged so far, as "TYPE STATUS data". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public enum LogType {
        NANO_HTTP_SERVER, QUICK_REWARD_READY, SHOW_QUICK_REWARD, CLICK_QUICK_REWARD, QUICK_REWARD_STATUS, FINISH_QUICK_REWARD
    }

    public enum LogStatus {
        SUCCESS, FAILURE
    }

    private EventLogger() {
    }

    public static void log(LogType type, LogStatus status, Map<String, ?> data) {
        String line = type + " " + status + " " + data;
        EVENTS.add(line);
        Log.d(TAG, line);
    }

    public static void reportTrackers(LogType type, List<String> trackers) {
        if (trackers == null) {
            return;
        }
        RequestQueue queue = Networking.getCommonRequestQueue();
        for (String url : trackers) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            EVENTS.add(type + " TRACKER " + url);
            if (queue != null) {
                queue.add(new StringRequest(Request.Method.GET, url, response -> { }, error -> Log.w(TAG, "tracker failed: " + url)));
            }
        }
    }
}
