package com.lorradex.adevent;

import org.json.JSONObject;

/** One ad event: its type (e.g. ad_load), its state (e.g. loaded), where it came from (-1: not said) and its extra. */
public class AdEventInfo {
    private final String type;
    private final String state;
    private final int source;
    private final JSONObject extraInfo;

    public AdEventInfo(String type, String state, int source, JSONObject extraInfo) {
        this.type = type;
        this.state = state;
        this.source = source;
        this.extraInfo = extraInfo;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public int getSource() {
        return source;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }
}
