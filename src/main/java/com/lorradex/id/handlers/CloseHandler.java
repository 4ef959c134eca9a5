/*
 * Tracks one close task per session id in the inherited task table. register builds the task,
 * attaches the shared listener and stores it. dispatch finds the task by session id and sends a
 * request through it. The listener's finish callback takes the entry out again.
 */
package com.lorradex.id.handlers;

import com.lorradex.monitor.EventContext;
import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.response.CloseResponse;

@com.lorradex.cp.Keep(value = { 0, 1, 650, 21 })
public class CloseHandler extends com.lorradex.monitor.TaskRegistry<com.lorradex.request.CloseRequest, CloseResponse> {

    // One listener instance is shared by every task registered here, so removeListener must be
    // handed this same reference.
    public final com.lorradex.listener.CloseListener listener = new com.lorradex.listener.CloseListener() {

        // The last callback drops the finished task and detaches this listener from it.
        @Override
        public void onFinished(CloseResponse response, EventContext context) {
            if (response == null || response.getSessionId() == null) {
                return;
            }
            // Example: after register("s1", ...), a finish whose session id is "s1" removes that
            // entry. A second finish for "s1" finds nothing and skips the detach.
            final LogLevelDefaults<com.lorradex.request.CloseRequest, CloseResponse> task = tasks.remove(response.getSessionId());
            if (task != null) {
                task.removeListener(listener);
            }
        }

        // The other callbacks do nothing, so none of them change the table.
        @Override
        public void onReceived(CloseResponse response, EventContext context) {
        }

        @Override
        public void onSent(CloseResponse response, EventContext context) {
        }

        @Override
        public void onStarted(CloseResponse response, EventContext context) {
        }

        @Override
        public void onProgress(CloseResponse response, EventContext context) {
        }

        @Override
        public void onRetry(CloseResponse response, EventContext context) {
        }

        @Override
        public void onError(CloseResponse response, EventContext context) {
        }

        @Override
        public void onTimeout(CloseResponse response, EventContext context) {
        }
    };

    public void register(String sessionId, String serviceId) {
        if (sessionId == null) {
            return;
        }
        // The listener is attached before the task is stored, so any task found in the table
        // already reports its finish here.
        final com.lorradex.task.CloseTask task = new com.lorradex.task.CloseTask(sessionId, serviceId);
        task.addListener(listener);
        putTask(sessionId, task);
    }

    public void dispatch(String sessionId, com.lorradex.request.CloseRequest request, EventContext context) {
        final LogLevelDefaults<com.lorradex.request.CloseRequest, CloseResponse> task = getTask(sessionId);
        // A missing entry, or one of another task type, fails instanceof and the request is
        // dropped without error.
        if (task instanceof com.lorradex.task.CloseTask) {
            ((com.lorradex.task.CloseTask) task).send(request, context);
        }
    }

    public void dispatch(String sessionId, com.lorradex.request.CloseRequest request) {
        dispatch(sessionId, request, null);
    }
}
