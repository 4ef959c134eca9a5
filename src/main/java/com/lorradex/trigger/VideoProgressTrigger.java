/*
 * Matches an event by video progress read from the context's "current" and "duration" values. A
 * time threshold ("interval", else "seconds") is checked first and decides the result alone.
 * Otherwise a "percent" threshold is compared with current/duration. A null event never matches,
 * and empty params always match.
 */
package com.lorradex.trigger;

import com.lorradex.annotation.Keep;
import com.lorradex.event.model.TriggerEvent;
import com.lorradex.util.FloatParser;

import java.util.Collections;
import java.util.Map;

/**
 * 视频进度触发器
 * 配置参数：
 * interval 或 seconds - 距离视频开始的时间（秒）
 * percent - 播放进度百分比（0.0-1.0）
 */@Keep({0, 1, 298, 110})
public class VideoProgressTrigger implements Trigger {

    @Override
    public String getName() {
        return "videoProgress";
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

        // 获取当前播放信息
        long currentPosition = toLong(contextData.get("current"), 0L);
        long totalDuration = toLong(contextData.get("duration"), 0L);

        if (triggerParams == null || triggerParams.isEmpty()) {
            return true;
        }

        // 检查interval参数，没有时检查seconds参数
        int seconds = -1;
        // "interval" takes precedence over "seconds" even when it cannot be parsed. In that case
        // -1, the fallback passed to FloatParser, is compared, so the code moves on to percent.
        if (triggerParams.containsKey("interval")) {
            seconds = FloatParser.parseInt(String.valueOf(triggerParams.get("interval")), -1);
        } else if (triggerParams.containsKey("seconds")) {
            seconds = FloatParser.parseInt(String.valueOf(triggerParams.get("seconds")), -1);
        }
        if (seconds >= 0) {
            // current is compared in milliseconds. For example, seconds 5 requires current >=
            // 5000. Percent is never consulted on this path.
            return currentPosition >= seconds * 1000L;
        }

        // 检查percent参数
        if (triggerParams.containsKey("percent")) {
            float percent = FloatParser.parseFloat(String.valueOf(triggerParams.get("percent")), -1.0F);
            // A negative or unparseable percent, or a duration of zero or less, fails rather than
            // dividing.
            if (percent < 0.0F || totalDuration <= 0L) {
                return false;
            }
            // For example, current 3000 and duration 10000 give 0.3, so percent 0.5 fails and
            // percent 0.25 passes.
            if (currentPosition * 1.0F / totalDuration < percent) {
                return false;
            }
        }

        // Params that set none of the recognised keys match.
        return true;
    }

    private static long toLong(Object value, long def) {
        if (value instanceof Number) {
            // Numbers are truncated by longValue, so 2.9 becomes 2. Strings like "2.5" fail
            // parseLong and return def.
            return ((Number) value).longValue();
        }
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException ignore) {
            return def;
        }
    }


}
