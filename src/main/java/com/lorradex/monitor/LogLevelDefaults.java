package com.lorradex.monitor;

import com.lorradex.listener.TaskListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One session's task: each request sent on it is answered under the session id; its listeners hear
 * the request sent and, once the task is done, finished.
 */
public abstract class LogLevelDefaults<Q, R> {
    public final String sessionId;
    public final String serviceId;
    private final List<TaskListener<R>> listeners = new CopyOnWriteArrayList<>();

    protected LogLevelDefaults(String sessionId, String serviceId) {
        this.sessionId = sessionId;
        this.serviceId = serviceId;
    }

    public void addListener(TaskListener<R> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener<R> listener) {
        listeners.remove(listener);
    }

    public void send(Q request, EventContext context) {
        R response = respond(request);
        for (TaskListener<R> listener : listeners) {
            listener.onSent(response, context);
        }
        if (!isDone()) {
            return;
        }
        for (TaskListener<R> listener : listeners) {
            listener.onFinished(response, context);
        }
    }

    /** Whether the task ends with the answer just sent (by default one request, one answer). */
    protected boolean isDone() {
        return true;
    }

    /** The answer to a request on this session. */
    protected abstract R respond(Q request);
}
