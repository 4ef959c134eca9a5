package com.lorradex.response;

/** The answer to a request on a session. */
public class PingResponse {
    private final String sessionId;

    public PingResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
