/*
 * Registers one session task per session id, forwards session requests to it, and forgets it when
 * it finishes. The inherited table is the shared state. register writes to it, dispatch reads it,
 * and the listener's finish callback deletes from it. The same final listener instance is attached
 * and later detached.
 */
package com.lorradex.id.handlers;

import com.lorradex.monitor.EventContext;
import com.lorradex.monitor.LogLevelDefaults;

@com.lorradex.cp.Keep(value = { 0, 1, 650, 8 })
public class SessionHandler extends com.lorradex.monitor.TaskRegistry<com.lorradex.request.SessionRequest, com.lorradex.response.SessionResponse> {

    // A single instance serves all session tasks, so the detach in onFinished matches the attach
    // in register by reference.
    public final com.lorradex.listener.SessionListener listener = new com.lorradex.listener.SessionListener() {

        // The last callback drops the finished task and detaches this listener from it.
        @Override
        public void onFinished(com.lorradex.response.SessionResponse request, EventContext context) {
            // With no response or session id there is no key, so the finish is ignored and the
            // entry stays.
            if (request == null || request.getSessionId() == null) {
                return;
            }
            // Example: a task registered as "a" finishing with session id "a" is removed and
            // detached. A repeat finish for "a" gets null and stops.
            final LogLevelDefaults<com.lorradex.request.SessionRequest, com.lorradex.response.SessionResponse> task = tasks.remove(request.getSessionId());
            if (task != null) {
                task.removeListener(listener);
            }
        }

        // The remaining callbacks are empty and never alter the table.
        @Override
        public void onReceived(com.lorradex.response.SessionResponse response, EventContext context) {
        }

        @Override
        public void onSent(com.lorradex.response.SessionResponse response, EventContext context) {
        }

        @Override
        public void onStarted(com.lorradex.response.SessionResponse response, EventContext context) {
        }

        @Override
        public void onProgress(com.lorradex.response.SessionResponse response, EventContext context) {
        }

        @Override
        public void onRetry(com.lorradex.response.SessionResponse response, EventContext context) {
        }

        @Override
        public void onError(com.lorradex.response.SessionResponse response, EventContext context) {
        }
    };

    public void register(String sessionId, String serviceId) {
        // A null id returns before a task is made.
        if (sessionId == null) {
            return;
        }
        final com.lorradex.task.SessionTask task = new com.lorradex.task.SessionTask(sessionId, serviceId);
        // Attaching the listener ahead of putTask means a stored task can already clear itself on
        // finish.
        task.addListener(listener);
        putTask(sessionId, task);
    }

    public void dispatch(String sessionId, com.lorradex.request.SessionRequest request, EventContext context) {
        final LogLevelDefaults<com.lorradex.request.SessionRequest, com.lorradex.response.SessionResponse> task = getTask(sessionId);
        // An unknown id, or an entry of another task type, fails the check and the request is not
        // sent.
        if (task instanceof com.lorradex.task.SessionTask) {
            ((com.lorradex.task.SessionTask) task).send(request, context);
        }
    }

    // Delegates with a null context.
    public void dispatch(String sessionId, com.lorradex.request.SessionRequest request) {
        dispatch(sessionId, request, null);
    }
}
