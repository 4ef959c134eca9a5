package com.lorradex.storage;

import android.os.HandlerThread;

/** The SDK's one background thread (storage, reports, bookkeeping), started on first use. */
public final class WorkerThread {
    private static HandlerThread thread;

    private WorkerThread() {
    }

    public static synchronized HandlerThread getInstance() {
        if (thread == null) {
            thread = new HandlerThread("lorradex-storage");
            thread.start();
        }
        return thread;
    }
}
