/*
 * Turns the action's arguments into an event and dispatches it through the component's
 * EventManager. Nothing happens when the component, the arguments or the manager is missing.
 */
package com.lorradex.action;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.event.EventManager;

import java.util.LinkedHashMap;
import java.util.Map;

@Keep(value = {0, 1, 1334, 193})
public class EventAction extends BaseAction {
    public EventAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {
        if (component == null || arguments == null || arguments.isEmpty()) {
            return;
        }

        EventManager eventManager = component.getEventManager();
        if (eventManager == null) {
            return;
        }
        // Copying into a LinkedHashMap keeps the argument order and lets "emitCustomEvent" be
        // dropped without altering the action's own arguments map.
        Map<String, Object> eventData = new LinkedHashMap<>(arguments);
        eventData.remove("emitCustomEvent");
        eventManager.dispatch(eventManager.createEvent(eventData));
    }
}
