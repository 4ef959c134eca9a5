package com.lorradex.trigger;

import com.lorradex.event.model.TriggerEvent;

import java.util.Map;

/** Decides whether a configured trigger fires for what just happened (contextData). */
public interface Trigger {
    String getName();

    boolean matches(TriggerEvent event, Map<String, Object> contextData);
}
