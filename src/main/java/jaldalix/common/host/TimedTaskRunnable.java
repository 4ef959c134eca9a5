/*
 * Wraps a task submitted to a ThreadPoolExecutor and times two spans: the wait from construction
 * to start, and the run itself. It notifies TaskMonitor before and after the run and whenever
 * either span reaches its limit.
 */
package jaldalix.common.host;

import android.os.SystemClock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ThreadPoolExecutor;

public class TimedTaskRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ThreadPoolExecutor executor;
    private long submitTime;
    private Runnable task;
    
    public TimedTaskRunnable(Runnable task, ThreadPoolExecutor executor) {
        this.task = task;
        this.executor = executor;
        this.submitTime = SystemClock.elapsedRealtime();
    }
    
    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6bbd2be89e2d550ad988fcd15fb5b886") != null) {
            return;
        }
        long beginRunTime = SystemClock.elapsedRealtime();
        long duration = beginRunTime - this.submitTime;
        // A wait of 10000 ms or more counts as a dispatch timeout; for example, creation at 1000
        // and start at 12000 gives 11000.
        if (duration >= 10000L) {
            TaskMonitor.onDispatchTimeout(duration, this.task, this.executor);
        }
        TaskMonitor.beforeExecute(this.executor, this.task);
        this.task.run();
        // If the task throws, afterExecute and the run-time check are both skipped.
        TaskMonitor.afterExecute(this.executor, this.task);
        duration = SystemClock.elapsedRealtime() - beginRunTime;
        if (duration >= 5000L) {
            TaskMonitor.onTaskTimeout(duration, this.task, this.executor);
        }
    }
}
