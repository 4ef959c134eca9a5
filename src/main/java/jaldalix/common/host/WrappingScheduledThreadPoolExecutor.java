/*
 * ScheduledThreadPoolExecutor whose execute may wrap each task in a TimedTaskRunnable that also
 * receives this executor. The choice is made on every call from ThreadMonitorConfig.enabled, and
 * the constructors only pass their arguments through.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class WrappingScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;
    public WrappingScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    public WrappingScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    public WrappingScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
    }

    public WrappingScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        // A non-null PatchProxy result makes this call return without queuing the command at all.
        if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, "778a9334daf2dd239cf7240d09cc5a71") != null) {
            return;
        }
        // The flag is read per call, so toggling it affects only later tasks. schedule and submit
        // in ScheduledThreadPoolExecutor do not go through execute, so their tasks are never
        // wrapped.
        if (ThreadMonitorConfig.enabled) {
            super.execute(new TimedTaskRunnable(command, this));
        } else {
            super.execute(command);
        }
    }
}
