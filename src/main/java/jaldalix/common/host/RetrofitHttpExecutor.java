package jaldalix.common.host;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor the host's Retrofit runs enqueued calls on.
 */
public class RetrofitHttpExecutor implements Executor {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
