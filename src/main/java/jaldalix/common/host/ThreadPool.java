package jaldalix.common.host;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The host's shared pool for short background jobs. */
public final class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("host-pool"));

    private ThreadPool() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
