/*
 * Matches an event by optional "name" and "state" parameters, each compared as strings against the
 * same keys in the context data. A null event never matches, and empty params always match.
 */
package com.lorradex.trigger;

import com.lorradex.annotation.Keep;
import com.lorradex.event.model.TriggerEvent;

import java.util.Collections;
import java.util.Map;

/**
 * 定时器状态触发器
 * 配置参数：
 * name - 定时器名称
 * state - 定时器状态
 */@Keep({0, 1, 298, 29})
public class TimerStateTrigger implements Trigger {

    @Override
    public String getName() {
        return "timerState";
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

        // 检查定时器名称匹配
        Object configName = triggerParams.get("name");
        // A name that is absent or configured as null is skipped, whereas state is checked
        // whenever its key exists.
        if (configName != null) {
            Object eventName = contextData.get("name");
            if (!valuesEqual(configName, eventName)) {
                return false;
            }
        }

        // 检查定时器状态匹配
        if (triggerParams.containsKey("state")) {
            // A configured null state matches only when the context state is null or absent.
            Object configState = triggerParams.get("state");
            Object eventState = contextData.get("state");
            if (!valuesEqual(configState, eventState)) {
                return false;
            }
        }

        // Params holding only other keys always match.
        return true;
    }

    private static boolean valuesEqual(Object expected, Object actual) {
        if (expected == actual) {
            return true;
        }
        if (expected == null || actual == null) {
            return false;
        }
        // Compares string forms, so an enum constant equals its name as a String.
        return String.valueOf(expected).equals(String.valueOf(actual));
    }


}
