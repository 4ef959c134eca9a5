package com.lorradex.response;

/** The answer to a request on a session. */
public class TimeoutResponse {
    private final String sessionId;

    public TimeoutResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
