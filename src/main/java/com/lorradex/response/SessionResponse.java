package com.lorradex.response;

/** The answer to a request on a session. */
public class SessionResponse {
    private final String sessionId;

    public SessionResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
