package com.lorradex.sx;

import java.util.Map;

/** Hands an event of an interaction element (a timer's tick or state) to the template's script module. */
public interface ScriptBridge {
    void send(String moduleId, String name, Map<String, Object> event);
}
