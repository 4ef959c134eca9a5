package com.lorradex.listener;

import com.lorradex.response.WriteResponse;

public interface WriteListener extends TaskListener<WriteResponse> {
}
