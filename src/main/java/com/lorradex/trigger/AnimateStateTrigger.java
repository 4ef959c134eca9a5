/*
 * Matches an event when every configured parameter is present in the context data with an equal
 * value, compared as strings. A null event never matches, absent or empty params always match, and
 * null context is treated as empty.
 */
package com.lorradex.trigger;

import com.lorradex.annotation.Keep;
import com.lorradex.event.model.TriggerEvent;

import java.util.Collections;
import java.util.Map;

/**
 * 动画状态触发器
 * 配置参数：
 * 任意参数 - 每个配置参数都须在上下文数据中存在且值相同
 */@Keep({0, 1, 298, 8})
public class AnimateStateTrigger implements Trigger {

    @Override
    public String getName() {
        return "animateState";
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

        // 检查所有配置的参数是否匹配
        for (Map.Entry<String, Object> entry : triggerParams.entrySet()) {
            String key = entry.getKey();
            Object expectedValue = entry.getValue();

            // The key must exist, so a configured null matches only a context key that is present
            // and holds null.
            if (!contextData.containsKey(key)) {
                return false;
            }

            Object actualValue = contextData.get(key);
            if (!valuesEqual(expectedValue, actualValue)) {
                return false;
            }
        }

        return true;
    }

    private static boolean valuesEqual(Object expected, Object actual) {
        if (expected == actual) {
            return true;
        }
        if (expected == null || actual == null) {
            return false;
        }
        // Values are compared by their string form, so Integer 1 equals "1", but 1 and 1.0 differ
        // ("1" vs "1.0").
        return String.valueOf(expected).equals(String.valueOf(actual));
    }


}
