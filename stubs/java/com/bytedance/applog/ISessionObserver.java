// Stand-in for the analytics SDK (AppLog, not served): session start, end and batch events.
package com.bytedance.applog;

import org.json.JSONObject;

public interface ISessionObserver {
    void onSessionStart(long id, String sessionId);

    void onSessionTerminate(long id, String sessionId, JSONObject appLog);

    void onSessionBatchEvent(long id, String sessionId, JSONObject appLog);
}
