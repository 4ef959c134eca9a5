package com.lorradex.listener;

import com.lorradex.response.CloseResponse;

public interface CloseListener extends TaskListener<CloseResponse> {
}
