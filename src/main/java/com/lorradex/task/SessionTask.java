package com.lorradex.task;

import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.SessionRequest;
import com.lorradex.response.SessionResponse;

public class SessionTask extends LogLevelDefaults<SessionRequest, SessionResponse> {
    public SessionTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected SessionResponse respond(SessionRequest request) {
        return new SessionResponse(sessionId);
    }
}
