package com.lorradex.task;

import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.LoginRequest;
import com.lorradex.response.LoginResponse;

public class LoginTask extends LogLevelDefaults<LoginRequest, LoginResponse> {
    public LoginTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected LoginResponse respond(LoginRequest request) {
        return new LoginResponse(sessionId);
    }
}
