/*
 * Matches when the configured "state" equals the context's "state" compared as strings. A null
 * event never matches, while empty params or params without "state" always match.
 */
package com.lorradex.trigger;

import com.lorradex.annotation.Keep;
import com.lorradex.event.model.TriggerEvent;

import java.util.Collections;
import java.util.Map;

/**
 * App生命周期触发器
 * 配置参数：
 * state - App状态
 */@Keep({0, 1, 298, 5})
public class AppLifecycleTrigger implements Trigger {

    @Override
    public String getName() {
        return "appLifecycle";
    }

    @Override
    public boolean matches(TriggerEvent event, Map<String, Object> contextData) {
        if (event == null) {
            return false;
        }

        Map<String, Object> triggerParams = event.getParams();
        if (contextData == null) {
            contextData = Collections.emptyMap();
        }

        if (triggerParams == null || triggerParams.isEmpty()) {
            return true;
        }

        // Every other parameter key is ignored.
        if (!triggerParams.containsKey("state")) {
            return true;
        }

        Object configState = triggerParams.get("state");
        // A missing context state reads as null, so it matches only a configured null state.
        Object eventState = contextData.get("state");
        return valuesEqual(configState, eventState);
    }

    private static boolean valuesEqual(Object expected, Object actual) {
        if (expected == actual) {
            return true;
        }
        if (expected == null || actual == null) {
            return false;
        }
        // Compares string forms, so Integer 2 and "2" are equal.
        return String.valueOf(expected).equals(String.valueOf(actual));
    }


}
