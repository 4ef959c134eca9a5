/*
 * Manages ping tasks per session id through the inherited task table. A caller registers a session
 * first, then dispatches requests to it. The task's own finish event, delivered to the shared
 * listener, ends that session's entry. The listener also declares timeout, cancel and pause
 * callbacks, and none but finish touch the table.
 */
package com.lorradex.id.handlers;

import com.lorradex.monitor.EventContext;
import com.lorradex.monitor.LogLevelDefaults;

@com.lorradex.cp.Keep(value = { 0, 1, 650, 19 })
public class PingHandler extends com.lorradex.monitor.TaskRegistry<com.lorradex.request.PingRequest, com.lorradex.response.PingResponse> {

    // Kept final so the reference handed to addListener stays identical to the one later given to
    // removeListener.
    public final com.lorradex.listener.PingListener listener = new com.lorradex.listener.PingListener() {

        // The last callback drops the finished task and detaches this listener from it.
        @Override
        public void onFinished(com.lorradex.response.PingResponse request, EventContext context) {
            // A null response or session id gives no key to look up, so the call returns and any
            // stored task stays registered.
            if (request == null || request.getSessionId() == null) {
                return;
            }
            // Example: register("p1", ...) stores a task under "p1" and its finish removes it. A
            // later dispatch to "p1" then finds no task and sends nothing.
            final LogLevelDefaults<com.lorradex.request.PingRequest, com.lorradex.response.PingResponse> task = tasks.remove(request.getSessionId());
            if (task != null) {
                task.removeListener(listener);
            }
        }

        // Timeout, cancel, pause and the other non-finish events are empty overrides and leave the
        // table as it is.
        @Override
        public void onTimeout(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onReceived(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onSent(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onStarted(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onProgress(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onRetry(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onError(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onCancelled(com.lorradex.response.PingResponse response, EventContext context) {
        }

        @Override
        public void onPaused(com.lorradex.response.PingResponse response, EventContext context) {
        }
    };

    public void register(String sessionId, String serviceId) {
        if (sessionId == null) {
            return;
        }
        final com.lorradex.task.PingTask task = new com.lorradex.task.PingTask(sessionId, serviceId);
        // The listener goes on before putTask, so the stored task is already wired to clear its
        // own entry.
        task.addListener(listener);
        putTask(sessionId, task);
    }

    public void dispatch(String sessionId, com.lorradex.request.PingRequest request, EventContext context) {
        final LogLevelDefaults<com.lorradex.request.PingRequest, com.lorradex.response.PingResponse> task = getTask(sessionId);
        if (task instanceof com.lorradex.task.PingTask) {
            ((com.lorradex.task.PingTask) task).send(request, context);
        }
    }

    // Same as the three-argument form, with a null context.
    public void dispatch(String sessionId, com.lorradex.request.PingRequest request) {
        dispatch(sessionId, request, null);
    }
}
