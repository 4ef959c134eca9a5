/*
 * Matches when the configured "result" equals the context's "result" compared as strings. A null
 * event never matches, while empty params or params without "result" always match.
 */
package com.lorradex.trigger;

import com.lorradex.annotation.Keep;
import com.lorradex.event.model.TriggerEvent;

import java.util.Collections;
import java.util.Map;

/**
 * 游戏结果触发器
 * 配置参数：
 * result - 游戏结果
 */@Keep({0, 1, 298, 13})
public class GameResultTrigger implements Trigger {

    @Override
    public String getName() {
        return "gameResult";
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
        if (!triggerParams.containsKey("result")) {
            return true;
        }

        Object configResult = triggerParams.get("result");
        // A missing context result reads as null, so it matches only a configured null result.
        Object eventResult = contextData.get("result");
        return valuesEqual(configResult, eventResult);
    }

    private static boolean valuesEqual(Object expected, Object actual) {
        if (expected == actual) {
            return true;
        }
        if (expected == null || actual == null) {
            return false;
        }
        // Compares string forms, so Boolean true and "true" are equal.
        return String.valueOf(expected).equals(String.valueOf(actual));
    }


}
