package com.lorradex.listener;

import com.lorradex.response.SessionResponse;

public interface SessionListener extends TaskListener<SessionResponse> {
}
