/*
 * Carries a monitoring event's creation timestamp and a concurrent map of named attributes that
 * several threads may read and write.
 */
package com.lorradex.monitor;

import com.lorradex.meta.ClassTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听事件上下文。
 */
@ClassTag(codes = {0, 1, 550, 13})
public class EventContext {

    public Map<String, Object> attributes = new ConcurrentHashMap<>();
    public long timestamp;

    public EventContext(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取创建时传入的时间戳。
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setAttribute(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so a null for either makes the call a
        // silent no-op.
        if (key == null || value == null) return;
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        if (key == null) return null;
        return attributes.get(key);
    }
}
