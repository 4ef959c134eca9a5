package com.lorradex.worker;

import android.os.Handler;
import android.os.HandlerThread;

/** The SDK's worker thread for reports and bookkeeping, started on first use. */
public final class WorkerHandlerProvider {
    private static volatile Handler handler;

    private WorkerHandlerProvider() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (WorkerHandlerProvider.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("lorradex-worker");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }
}
