package com.lorradex.action;

import com.lorradex.request.Request2;

import java.util.Map;

/** Handles one named action a page asks for; answers through the request. */
public interface ActionHandler {
    boolean execute(Map<String, Object> params, Map<String, Object> outResult, Request2 request);
}
