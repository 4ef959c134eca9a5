package com.lorradex.response;

/** The answer to a request on a session. */
public class CloseResponse {
    private final String sessionId;

    public CloseResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
