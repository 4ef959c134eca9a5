package com.lorradex.response;

/** The answer to a request on a session. */
public class WriteResponse {
    private final String sessionId;

    public WriteResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
