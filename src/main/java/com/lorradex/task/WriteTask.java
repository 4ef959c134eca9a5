package com.lorradex.task;

import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.WriteRequest;
import com.lorradex.response.WriteResponse;

public class WriteTask extends LogLevelDefaults<WriteRequest, WriteResponse> {
    public WriteTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected WriteResponse respond(WriteRequest request) {
        return new WriteResponse(sessionId);
    }
}
