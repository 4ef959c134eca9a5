/*
 * Holds one eagerly created, process-wide set of executors for disk work, network calls, plugin
 * loading and main-thread delivery, reached through getInstance and plain getters.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The arguments follow the constructor order. The single-thread disk executor runs its tasks
     * one at a time in submission order, network gets a three-thread pool, and plugin loading gets
     * its own single thread.
     */
    private static final AppExecutors INSTANCE = new AppExecutors(Executors.newSingleThreadExecutor(),
            Executors.newFixedThreadPool(3),
            Executors.newSingleThreadExecutor(),
            new MainThreadExecutor());

    private final ExecutorService pluginLoader;
    private final Executor diskIO;
    private final Executor networkIO;

    private final Executor mainThread;

    private AppExecutors(Executor diskIO, Executor networkIO, ExecutorService pluginLoader,
                         Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.pluginLoader = pluginLoader;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    /**
     * Exposed as an ExecutorService so callers can submit tasks, get Futures, or shut it down.
     */
    public ExecutorService pluginLoader() {
        return pluginLoader;
    }

    public static class MainThreadExecutor implements Executor {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false,
                    "5695ba5f9cbdf756e395faed6eb81751") != null) {
                return;
            }
            // Always posts, so the command runs on a later main loop turn even when called from
            // the main thread.
            mainThreadHandler.post(command);
        }
    }
}
