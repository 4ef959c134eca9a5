package com.lorradex.remote;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/** The SDK's thread service ("thread_service" in the ServiceRegistry). */
public interface Executors2 {
    /** Handles the messages of a handler made by createHandler. */
    interface HandlerFactory {
        void handleMessage(Message msg);
    }

    ExecutorService getExecutor();

    ExecutorService getIoExecutor();

    ExecutorService getSingleExecutor();

    ExecutorService newExecutor(int first, int second);

    Handler getMainHandler();

    Handler getWorkerHandler();

    Handler getBackgroundHandler();

    ExecutorService getCachedExecutor();

    ScheduledExecutorService getScheduler();

    void executeDelayed(Runnable task, int delay);

    void execute(Runnable task);

    void postIo(Runnable task);

    Handler getNamedHandler(String name);

    Handler createHandler(HandlerFactory factory, String name);

    void attachHandler(Handler handler);

    void applyConfig(JSONObject config);

    void postMain(Runnable task);
}
