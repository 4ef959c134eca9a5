package com.lorradex.action;

import com.lorradex.component.BaseComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One action of a template node (what a tap or a trigger runs). The subclass reads its
 * arguments in execute(); complete() runs the "success" follow-up action, if there is one.
 */
public abstract class BaseAction {
    public final BaseComponent component;
    public final String method;
    public final com.lorradex.model.Page.Environment environment;
    public Map<String, Object> arguments = new LinkedHashMap<>();
    public BaseAction success;

    public BaseAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        this.component = component;
        this.method = method;
        this.environment = environment;
    }

    public void setArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public abstract void execute();

    public void finish() {
    }

    public void complete() {
        finish();
        if (success != null) {
            success.execute();
        }
    }
}
