package com.lorradex.worker;

import android.os.Handler;

import com.lorradex.remote.Executors2;
import com.lorradex.service.ServiceRegistry;

/** The worker thread's handler of the SDK's thread service; null when no thread service is registered. */
public final class WorkerHandlerProvider {
    private WorkerHandlerProvider() {
    }

    public static Handler getInstance() {
        Object service = ServiceRegistry.get("thread_service");
        return service instanceof Executors2 ? ((Executors2) service).getWorkerHandler() : null;
    }
}
