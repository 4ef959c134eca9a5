package com.lorradex.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one task per session id. The map is concurrent, so entries may be removed while its key set
 * is walked.
 */
public abstract class TaskRegistry<Q, R> {
    protected final Map<String, LogLevelDefaults<Q, R>> tasks = new ConcurrentHashMap<>();

    protected void putTask(String sessionId, LogLevelDefaults<Q, R> task) {
        tasks.put(sessionId, task);
    }

    protected LogLevelDefaults<Q, R> getTask(String sessionId) {
        return sessionId == null ? null : tasks.get(sessionId);
    }
}
