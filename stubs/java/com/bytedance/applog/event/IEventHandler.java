// Stand-in for the analytics SDK (AppLog, not served): sees each event before it is stored.
package com.bytedance.applog.event;

import org.json.JSONObject;

public interface IEventHandler {
    /** The event type this handler wants; Integer.MAX_VALUE for all. */
    default int acceptType() {
        return Integer.MAX_VALUE;
    }

    EventPolicy onReceive(int eventType, String eventName, JSONObject params, EventBasicData basisData);
}
