package com.lorradex.response;

/** The answer to a request on a session. */
public class QueryResponse {
    private final String sessionId;

    public QueryResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
