package com.lorradex.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The tasks waiting for the SDK's script engine. */
public final class VmQueue {
    public static final ConcurrentLinkedQueue<Runnable> TASKS = new ConcurrentLinkedQueue<>();

    private VmQueue() {
    }

    public static int size() {
        return TASKS.size();
    }
}
