/*
 * Static logging facade: each level method writes the entry through ALogger2 and then hands it to
 * every registered ILogProcessor. The shorter overloads of v, d, i, w and e pass null for the
 * missing throwable and tips and end in the four-argument form. Only that four-argument form logs
 * and calls process. process wraps the entry in a LogInfo carrying the calling thread's name and a
 * numeric level. Processors are held in one static set shared by all callers.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ALogger {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * CopyOnWriteArraySet ignores a processor added twice, and process iterates over a snapshot,
     * so registering or unregistering during a dispatch throws no ConcurrentModificationException
     * and only affects later entries.
     */
    private static final CopyOnWriteArraySet<ILogProcessor> processors = new CopyOnWriteArraySet<>();

    public static void registerLogProcessor(ILogProcessor processor) {
        if (PatchProxy.proxy(new Object[]{processor}, null, changeQuickRedirect, true,
                "9527b425e964d86b86dd0c285dfea8a7") != null) {
            return;
        }
        processors.add(processor);
    }

    public static void unregisterLogProcessor(ILogProcessor processor) {
        if (PatchProxy.proxy(new Object[]{processor}, null, changeQuickRedirect, true,
                "df387b718de9a94a76fc0e263b1b8f35") != null) {
            return;
        }
        processors.remove(processor);
    }

    // verbose日志

    public static void v(String tag, String msg, Throwable tr, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr, tips}, null, changeQuickRedirect, true,
                "2a24e2d9f380ec1460e865e7abadaaf5") != null) {
            return;
        }
        // ALogger2 receives every entry even when no processor is registered; tips is passed only
        // to the processors.
        ALogger2.v(tag, msg, tr);
        // Levels given to process are 2 for verbose, 3 debug, 4 info, 5 warn and 6 error, the same
        // numbers as the priority constants of android.util.Log.
        process(2, tag, msg, tr, tips);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true,
                "264dbcd10cf632cbef92858035a4d3ed") != null) {
            return;
        }
        // Tips defaults to null.
        v(tag, msg, tr, null);
    }

    public static void v(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true,
                "f6b8b3a31571893fb4106935eed4da06") != null) {
            return;
        }
        // Chains through the three-argument form, which then supplies a null throwable.
        v(tag, msg, null);
    }

    // debug日志

    public static void d(String tag, String msg, Throwable tr, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr, tips}, null, changeQuickRedirect, true,
                "9cb7575cdef98f30afdb6de4eee5180d") != null) {
            return;
        }
        ALogger2.d(tag, msg, tr);
        // Same pattern as the verbose form, at level 3.
        process(3, tag, msg, tr, tips);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true,
                "6c9b6667a3cd93a2ed945c37925e7e43") != null) {
            return;
        }
        d(tag, msg, tr, null);
    }

    public static void d(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true,
                "0821f84b32bf45e541c3c558306ab79d") != null) {
            return;
        }
        d(tag, msg, null);
    }

    // info日志

    public static void i(String tag, String msg, Throwable tr, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr, tips}, null, changeQuickRedirect, true,
                "2ea2caa196c503684ca10a9b4e06d4c8") != null) {
            return;
        }
        ALogger2.i(tag, msg, tr);
        process(4, tag, msg, tr, tips);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true,
                "a2ff22693db956af5ad27bf48435e5eb") != null) {
            return;
        }
        i(tag, msg, tr, null);
    }

    public static void i(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true,
                "1a7c267e351f9004374244561218b15c") != null) {
            return;
        }
        i(tag, msg, null);
    }

    // warn日志

    public static void w(String tag, String msg, Throwable tr, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr, tips}, null, changeQuickRedirect, true,
                "cbbcfa6deba61d30afb312a8f3f68535") != null) {
            return;
        }
        ALogger2.w(tag, msg, tr);
        // Level 5; the warning from SingleLiveEvent about multiple observers arrives through this
        // path.
        process(5, tag, msg, tr, tips);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true,
                "28d18e42ec5424372bb152ec87493e4c") != null) {
            return;
        }
        w(tag, msg, tr, null);
    }

    public static void w(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true,
                "69f4a4be168e925b4fc8ce0f6c4c5758") != null) {
            return;
        }
        w(tag, msg, null);
    }

    // error日志

    public static void e(String tag, String msg, Throwable tr, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr, tips}, null, changeQuickRedirect, true,
                "abef6b2f340ca2ad55e97f3535b693cd") != null) {
            return;
        }
        ALogger2.e(tag, msg, tr);
        // Level 6, the highest level passed to processors.
        process(6, tag, msg, tr, tips);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true,
                "02cb9f4637f532ab91c5420404c2349c") != null) {
            return;
        }
        e(tag, msg, tr, null);
    }

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true,
                "1ef6a3ea8b4d3f739a0d817d6c36c71f") != null) {
            return;
        }
        e(tag, msg, null);
    }

    // Passes the log entry to every registered processor
    public static void process(int level, String tag, String msg, Throwable tr, String tips) {
        if (PatchProxy.proxy(new Object[]{level, tag, msg, tr, tips}, null, changeQuickRedirect, true,
                "b6a5310a043d3e7aad4eae376ef79bde") != null) {
            return;
        }
        // With no processors registered, the LogInfo is never built.
        if (processors.isEmpty()) {
            return;
        }

        // The thread name is read here, and process runs synchronously inside the log call, so it
        // names the thread that logged.
        LogInfo logInfo =
                LogInfo.builder()
                        .thread(Thread.currentThread().getName())
                        .level(level)
                        .tag(tag)
                        .message(msg)
                        .throwable(tr)
                        .tips(tips)
                        .build();

        // Processors are called one after another on the logging thread; an exception thrown by
        // one stops the loop and propagates out of the log call.
        for (ILogProcessor processor: processors) {
            processor.onLog(logInfo);
        }
    }
}
