/*
 * Builds threads whose names are a fixed prefix plus a running counter. It can route anything a
 * thread's task throws to an UncaughtThrowableStrategy instead of letting it escape run. newThread
 * is synchronized, which keeps the counter unique across concurrent callers.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String name;
    /**
     * Starts at 0 and is raised only after a thread is built, so names run prefix-thread-0,
     * prefix-thread-1 and so on.
     */
    private int threadNumber;
    /**
     * May be null, and then throwables escape run as usual.
     */
    final UncaughtThrowableStrategy uncaughtThrowableStrategy;
    
    public NamedThreadFactory(String name) {
        this(name, null);
    }
    
    public NamedThreadFactory(String name, UncaughtThrowableStrategy uncaughtThrowableStrategy) {
        this.name = name;
        this.uncaughtThrowableStrategy = uncaughtThrowableStrategy;
    }
    
    @Override
    public synchronized Thread newThread(final Runnable runnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { runnable }, this, changeQuickRedirect, false, "6f0402a654b372bedd93c61da268f216");
        if (result != null) {
            return (Thread) result.result;
        }
        // With name "io" and threadNumber 2, the thread is named "io-thread-2".
        Thread thread = new Thread(runnable, this.name + "-thread-" + this.threadNumber) {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void run() {
                ChangeQuickRedirect redirect = changeQuickRedirect;
                boolean proceed = true;
                if (PatchProxy.proxy(new Object[0], this, redirect, false, "f51e9a52ade9b4e2d9e1be303af4da24") != null) {
                    proceed = false;
                }
                if (!proceed) {
                    return;
                }
                if (NamedThreadFactory.this.uncaughtThrowableStrategy != null) {
                    // Catching Throwable also swallows errors, so with a strategy set the thread
                    // ends normally and its default uncaught handler never sees the failure.
                    try {
                        super.run();
                        return;
                    } catch (Throwable throwable) {
                        NamedThreadFactory.this.uncaughtThrowableStrategy.handle(throwable);
                        return;
                    }
                }
                super.run();
            }
        };
        this.threadNumber += 1;
        return thread;
    }
}
