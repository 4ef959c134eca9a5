package com.lorradex.listener;

import com.lorradex.response.TimeoutResponse;

public interface TimeoutListener extends TaskListener<TimeoutResponse> {
}
