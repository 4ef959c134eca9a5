package com.lorradex.thread;

import com.lorradex.app.AppContext;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static ThreadFactory newThreadFactory(final String name) {
        final AtomicInteger n = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Background work of the SDK is held back until the SDK is initialised. */
    public static boolean isRestricted() {
        return !AppContext.getInstance().isInit();
    }
}
