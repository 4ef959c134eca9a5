package com.lorradex.task;

import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.CloseRequest;
import com.lorradex.response.CloseResponse;

public class CloseTask extends LogLevelDefaults<CloseRequest, CloseResponse> {
    public CloseTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected CloseResponse respond(CloseRequest request) {
        return new CloseResponse(sessionId);
    }
}
