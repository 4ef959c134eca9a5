package com.lorradex.event.model;

import java.util.Map;

/** One trigger entry of a template: the trigger's name, its configured parameters and its actions. */
public class TriggerEvent {
    public final String name;
    public final Map<String, Object> params;
    public final Object actions;

    public TriggerEvent(String name, Map<String, Object> params, Object actions) {
        this.name = name;
        this.params = params;
        this.actions = actions;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
