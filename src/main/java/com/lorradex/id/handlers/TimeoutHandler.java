/*
 * Keeps timeout tasks per session id and ends them in two ways. The shared listener's finish
 * callback removes a single entry, while expireStale sweeps the whole table against the app clock.
 * Both paths pair removing the entry with detaching the listener, so a dropped task no longer
 * carries this handler's listener.
 */
package com.lorradex.id.handlers;

import com.lorradex.monitor.EventContext;
import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.app.AppContext;

@com.lorradex.cp.Keep(value = { 0, 1, 650, 26 })
public class TimeoutHandler extends com.lorradex.monitor.TaskRegistry<com.lorradex.request.TimeoutRequest, com.lorradex.response.TimeoutResponse> {

    public final com.lorradex.listener.TimeoutListener listener = new com.lorradex.listener.TimeoutListener() {

        // The last callback drops the finished task and detaches this listener from it.
        @Override
        public void onFinished(com.lorradex.response.TimeoutResponse response, EventContext context) {
            if (response == null || response.getSessionId() == null) {
                return;
            }
            // Example: a finish with session id "t1" removes the "t1" entry and detaches. One for
            // an unknown id finds null and does nothing more.
            final LogLevelDefaults<com.lorradex.request.TimeoutRequest, com.lorradex.response.TimeoutResponse> task = tasks.remove(response.getSessionId());
            if (task != null) {
                task.removeListener(listener);
            }
        }

        // These callbacks are empty, so only finish or a sweep clears an entry.
        @Override
        public void onReceived(com.lorradex.response.TimeoutResponse response, EventContext context) {
        }

        @Override
        public void onSent(com.lorradex.response.TimeoutResponse response, EventContext context) {
        }

        @Override
        public void onStarted(com.lorradex.response.TimeoutResponse response, EventContext context) {
        }
    };

    public void register(String sessionId, String serviceId) {
        // A null id creates and stores nothing.
        if (sessionId == null) {
            return;
        }
        final com.lorradex.task.TimeoutTask task = new com.lorradex.task.TimeoutTask(sessionId, serviceId);
        task.addListener(listener);
        putTask(sessionId, task);
    }

    // Drops every task that has expired at the current time.
    public void expireStale() {
        // The clock is read once, so every task in the sweep is judged against the same instant.
        final long nowMs = AppContext.getInstance().getCurrentTime();
        // A reading of zero or less ends the sweep before any task is checked, so nothing expires.
        if (nowMs <= 0) {
            return;
        }
        for (final String sessionId : tasks.keySet()) {
            final LogLevelDefaults<com.lorradex.request.TimeoutRequest, com.lorradex.response.TimeoutResponse> task = tasks.get(sessionId);
            // Only timeout tasks can expire, and entries of another type stay. A task whose
            // isExpired(nowMs) is true is dropped, while one returning false waits for a later
            // sweep.
            if (task instanceof com.lorradex.task.TimeoutTask && ((com.lorradex.task.TimeoutTask) task).isExpired(nowMs)) {
                // Removing by key and then detaching the already fetched task follows the same
                // order as onFinished.
                tasks.remove(sessionId);
                task.removeListener(listener);
            }
        }
    }

    public void dispatch(String sessionId, com.lorradex.request.TimeoutRequest request, EventContext context) {
        final LogLevelDefaults<com.lorradex.request.TimeoutRequest, com.lorradex.response.TimeoutResponse> task = getTask(sessionId);
        // An absent entry or another task type fails instanceof, so the request is dropped.
        if (task instanceof com.lorradex.task.TimeoutTask) {
            ((com.lorradex.task.TimeoutTask) task).send(request, context);
        }
    }

    public void dispatch(String sessionId, com.lorradex.request.TimeoutRequest request) {
        dispatch(sessionId, request, null);
    }
}
