package com.lorradex.listener;

import com.lorradex.monitor.EventContext;

/** Hears a session task's steps; each kind of task's listener takes the ones it needs. */
public interface TaskListener<R> {
    void onFinished(R response, EventContext context);

    default void onReceived(R response, EventContext context) {
    }

    default void onSent(R response, EventContext context) {
    }

    default void onStarted(R response, EventContext context) {
    }

    default void onProgress(R response, EventContext context) {
    }

    default void onRetry(R response, EventContext context) {
    }

    default void onError(R response, EventContext context) {
    }

    default void onTimeout(R response, EventContext context) {
    }

    default void onCancelled(R response, EventContext context) {
    }

    default void onPaused(R response, EventContext context) {
    }
}
