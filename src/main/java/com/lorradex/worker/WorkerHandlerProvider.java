package com.lorradex.worker;

import android.os.Handler;

/** The handler of the SDK's worker thread (storage.WorkerThread) for reports and bookkeeping. */
public final class WorkerHandlerProvider {
    private static volatile Handler handler;

    private WorkerHandlerProvider() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (WorkerHandlerProvider.class) {
                if (handler == null) {
                    handler = new Handler(com.lorradex.storage.WorkerThread.getInstance().getLooper());
                }
            }
        }
        return handler;
    }
}
