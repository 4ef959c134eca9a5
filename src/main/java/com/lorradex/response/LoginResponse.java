package com.lorradex.response;

/** The answer to a request on a session. */
public class LoginResponse {
    private final String sessionId;

    public LoginResponse(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
