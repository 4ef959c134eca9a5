package com.lorradex.listener;

import com.lorradex.response.PingResponse;

public interface PingListener extends TaskListener<PingResponse> {
}
