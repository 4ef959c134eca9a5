// Stands for: the ad SDK vendor's ad-log service interface (com.adsdk.adlog), not served.
package com.adsdk.adlog;

import com.adsdk.logdata.JsonProvider;

/** Logs one event for an app id; the provider builds the event's JSON when it is sent. */
public interface AdLogService {
    void log(String appId, byte type, JsonProvider provider);
}
