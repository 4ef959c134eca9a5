/*
 * Mutable holder for one plugin message's routing fields and payload. Its track mode defaults to
 * 0, which the dispatcher sends through autoTrack.
 */
package cn.thinkingdata.analytics.utils.plugin;

import cn.thinkingdata.analytics.utils.u;

import org.json.JSONObject;

public final class PluginMessage {
    public int trackMode = 0;
    public u type;
    public int pushMode;
    public String token;
    public String eventName;
    public JSONObject properties;
}
