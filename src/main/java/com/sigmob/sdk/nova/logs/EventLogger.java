package com.sigmob.sdk.nova.logs;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obbezo.sdk.common.network.Networking;

import java.util.List;
import java.util.Map;

/**
 * The quick-app ads' event log: each event is logged; trackers are fired
 * as GET requests on the SDK's request queue.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    public enum LogType {
        NANO_HTTP_SERVER, QUICK_REWARD_READY, SHOW_QUICK_REWARD, CLICK_QUICK_REWARD, QUICK_REWARD_STATUS, FINISH_QUICK_REWARD
    }

    public enum LogStatus {
        SUCCESS, FAILURE
    }

    private EventLogger() {
    }

    public static void log(LogType type, LogStatus status, Map<String, ?> data) {
        Log.d(TAG, type + " " + status + " " + data);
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
            if (queue != null) {
                queue.add(new StringRequest(Request.Method.GET, url, response -> { }, error -> Log.w(TAG, "tracker failed: " + url)));
            }
        }
    }
}
