// Stand-in for the analytics SDK (AppLog, not served): the basic fields of an event handed to a handler.
package com.bytedance.applog.event;

public class EventBasicData {
    private final long eventCreateTime;
    private final String sessionId;
    private final String userUniqueId;

    public EventBasicData(long eventCreateTime, String sessionId, String userUniqueId) {
        this.eventCreateTime = eventCreateTime;
        this.sessionId = sessionId;
        this.userUniqueId = userUniqueId;
    }

    public long getEventCreateTime() {
        return eventCreateTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }
}
