package jaldalix.common.host;

import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;

/** Watches pool tasks: logs those that waited or ran too long. */
public final class TaskMonitor {
    private static final String TAG = "TaskMonitor";

    private TaskMonitor() {
    }

    public static void onDispatchTimeout(long waitedMs, Runnable task, ThreadPoolExecutor executor) {
        Log.w(TAG, "task " + task + " waited " + waitedMs + " ms, queue " + executor.getQueue().size());
    }

    public static void onTaskTimeout(long ranMs, Runnable task, ThreadPoolExecutor executor) {
        Log.w(TAG, "task " + task + " ran " + ranMs + " ms");
    }

    public static void beforeExecute(ThreadPoolExecutor executor, Runnable task) {
    }

    public static void afterExecute(ThreadPoolExecutor executor, Runnable task) {
    }
}
