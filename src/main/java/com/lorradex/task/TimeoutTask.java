package com.lorradex.task;

import com.lorradex.app.AppContext;
import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.TimeoutRequest;
import com.lorradex.response.TimeoutResponse;

/** A session that stays open until the deadline its last timeout request set (none: never). */
public class TimeoutTask extends LogLevelDefaults<TimeoutRequest, TimeoutResponse> {
    private volatile long deadlineMs;

    public TimeoutTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected TimeoutResponse respond(TimeoutRequest request) {
        if (request != null) {
            deadlineMs = AppContext.getInstance().getCurrentTime() + request.timeoutMs;
        }
        return new TimeoutResponse(sessionId);
    }

    @Override
    protected boolean isDone() {
        return false;
    }

    public boolean isExpired(long nowMs) {
        return deadlineMs > 0 && nowMs >= deadlineMs;
    }
}
