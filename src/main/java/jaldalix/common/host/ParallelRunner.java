/*
 * Runs tasks concurrently on ThreadPool and blocks the caller until every one has finished, then
 * rethrows a task failure unwrapped. An empty task list returns at once because the latch starts
 * at zero.
 */
package jaldalix.common.host;

import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

public final class ParallelRunner {

    public interface Task {

        void run2() throws PackageManager.NameNotFoundException, IOException, IllegalAccessException, JSONException;
    }

    /**
     * Counted down after the catch, so a task that throws still releases the waiting caller.
     */
    final CountDownLatch latch;
    /**
     * If several tasks fail, only the throwable written last is kept; awaiting the latch makes
     * that write visible to the caller.
     */
    Throwable error;

    private ParallelRunner(Task[] job) {
        latch = new CountDownLatch(job.length);
        for (Task task : job) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run2();
                    } catch (Throwable e) {
                        error = e;
                    }
                    latch.countDown();
                }
            });
        }
    }

    public static void runAllAndWait(Task... task) {
        ParallelRunner parallelRunner = new ParallelRunner(task);
        try {
            parallelRunner.latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (parallelRunner.error != null) {
            throw sneakyRethrow(parallelRunner.error);
        }
    }

    /**
     * Casting to the unchecked type parameter lets checked exceptions such as IOException
     * propagate without wrapping, and the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }
}
