package com.lorradex.task;

import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.PingRequest;
import com.lorradex.response.PingResponse;

public class PingTask extends LogLevelDefaults<PingRequest, PingResponse> {
    public PingTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected PingResponse respond(PingRequest request) {
        return new PingResponse(sessionId);
    }
}
