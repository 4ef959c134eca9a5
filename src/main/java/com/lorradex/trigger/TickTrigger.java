/*
 * Matches an event by optional "name" and "value" parameters, each compared as strings against the
 * same keys in the context data. A null event never matches, and empty params always match.
 */
package com.lorradex.trigger;

import com.lorradex.annotation.Keep;
import com.lorradex.event.model.TriggerEvent;

import java.util.Collections;
import java.util.Map;

/**
 * 事件触发器
 * 配置参数：
 * name - 事件名称
 * value - 事件值
 */@Keep({0, 1, 298, 193})
public class TickTrigger implements Trigger {

    @Override
    public String getName() {
        return "tick";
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

        // 检查事件名称匹配
        Object configName = triggerParams.get("name");
        // A name that is absent or configured as null is skipped. Value, by contrast, is checked
        // whenever its key exists.
        if (configName != null) {
            Object eventName = contextData.get("name");
            if (!valuesEqual(configName, eventName)) {
                return false;
            }
        }

        // 检查事件值匹配（如果配置了value参数）
        if (triggerParams.containsKey("value")) {
            // A configured null value matches only when the context value is null or absent,
            // because get returns null for a missing key.
            Object configValue = triggerParams.get("value");
            Object eventValue = contextData.get("value");
            if (!valuesEqual(configValue, eventValue)) {
                return false;
            }
        }

        // Params holding neither name nor value, only other keys, always match.
        return true;
    }

    private static boolean valuesEqual(Object expected, Object actual) {
        if (expected == actual) {
            return true;
        }
        if (expected == null || actual == null) {
            return false;
        }
        // Compares string forms, so 10 and "10" are equal.
        return String.valueOf(expected).equals(String.valueOf(actual));
    }


}
