// Stand-in for the analytics SDK (AppLog, not served): sees each event before it is stored.
package com.bytedance.applog.event;

import org.json.JSONObject;

public interface IEventHandler {
    EventPolicy onReceive(int eventType, String eventName, JSONObject params, EventBasicData basisData);
}
