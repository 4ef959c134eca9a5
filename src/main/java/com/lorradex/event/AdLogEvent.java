package com.lorradex.event;

import org.json.JSONException;
import org.json.JSONObject;

/** One ad event for the event log: its name (e.g. "show", "click") and parameters. */
public class AdLogEvent extends BaseEvent {
    public final String name;
    public final JSONObject params;

    public AdLogEvent(String name, JSONObject params) {
        super(null, null);
        this.name = name;
        this.params = params == null ? new JSONObject() : params;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public JSONObject buildEventJson(String extras) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("params", mergeJson(extras == null ? null : new JSONObject(extras), new JSONObject(params.toString())));
            json.put("local_time_ms", createTime);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
