package com.obbezo.sdk.common.ThreadPool;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's background threads: one IO thread with its handler.
 */
public final class ThreadPoolFactory {
    private ThreadPoolFactory() {
    }

    public static final class BackgroundThreadPool {
        private static volatile BackgroundThreadPool instance;
        private final Handler ioHandler;

        private BackgroundThreadPool() {
            HandlerThread thread = new HandlerThread("sigmob-io");
            thread.start();
            ioHandler = new Handler(thread.getLooper());
        }

        public static BackgroundThreadPool getInstance() {
            if (instance == null) {
                synchronized (BackgroundThreadPool.class) {
                    if (instance == null) {
                        instance = new BackgroundThreadPool();
                    }
                }
            }
            return instance;
        }

        public Handler getIOHandler() {
            return ioHandler;
        }
    }
}
