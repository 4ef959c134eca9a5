package com.lorradex.remote;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lorradex.executor.TaskExecutor;
import com.lorradex.thread.TaskScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** The thread service the SDK registers under "thread_service". */
public class ThreadService implements Executors2 {
    public final ExecutorService io = Executors.newCachedThreadPool();
    public final ExecutorService single = Executors.newSingleThreadExecutor();
    public final Map<String, Handler> named = new ConcurrentHashMap<>();
    public volatile JSONObject config;

    @Override
    public ExecutorService getExecutor() {
        return TaskExecutor.POOL;
    }

    @Override
    public ExecutorService getIoExecutor() {
        return io;
    }

    @Override
    public ExecutorService getSingleExecutor() {
        return single;
    }

    @Override
    public ExecutorService newExecutor(int first, int second) {
        return Executors.newFixedThreadPool(Math.max(1, Math.max(first, second)));
    }

    @Override
    public Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public Handler getWorkerHandler() {
        return getNamedHandler("lorradex-worker");
    }

    @Override
    public Handler getBackgroundHandler() {
        return getNamedHandler("lorradex-background");
    }

    @Override
    public ExecutorService getCachedExecutor() {
        return TaskExecutor.POOL;
    }

    @Override
    public ScheduledExecutorService getScheduler() {
        return TaskScheduler.SCHEDULER;
    }

    @Override
    public void executeDelayed(Runnable task, int delay) {
        TaskScheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void execute(Runnable task) {
        TaskExecutor.execute(task);
    }

    @Override
    public void postIo(Runnable task) {
        io.execute(task);
    }

    @Override
    public Handler getNamedHandler(String name) {
        Handler h = named.get(name);
        if (h == null) {
            synchronized (named) {
                h = named.get(name);
                if (h == null) {
                    HandlerThread thread = new HandlerThread(name);
                    thread.start();
                    h = new Handler(thread.getLooper());
                    named.put(name, h);
                }
            }
        }
        return h;
    }

    @Override
    public Handler createHandler(final HandlerFactory factory, String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (factory != null) {
                    factory.handleMessage(msg);
                }
                return true;
            }
        });
    }

    @Override
    public void attachHandler(Handler handler) {
        if (handler != null) {
            named.put(handler.getLooper().getThread().getName(), handler);
        }
    }

    @Override
    public void applyConfig(JSONObject config) {
        this.config = config;
    }

    @Override
    public void postMain(Runnable task) {
        TaskExecutor.post(task);
    }
}
