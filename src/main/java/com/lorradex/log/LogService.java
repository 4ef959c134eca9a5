package com.lorradex.log;

import com.lorradex.json.JsonBuilder;

/** The SDK's ad log service ("ad_log"): logs one event of a type, built on demand. */
public interface LogService {
    void logEvent(String name, byte type, JsonBuilder builder);
}
