package com.bytedance.sdk.open.aweme.core;

import org.json.JSONObject;

/** The host's event log, which the open SDK's events are sent to. */
public interface OpenEventService {
    void sendEventV3(String event, JSONObject params);
}
