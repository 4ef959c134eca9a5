package com.lorradex.model;

import java.util.Map;

/** One request as the network layer holds it: its content and the extra values it carries (e.g. "request_id"). */
public class NetRequest {
    private final String content;
    private final Map<String, Object> reserve;

    public NetRequest(String content, Map<String, Object> reserve) {
        this.content = content;
        this.reserve = reserve;
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getReserve() {
        return reserve;
    }
}
