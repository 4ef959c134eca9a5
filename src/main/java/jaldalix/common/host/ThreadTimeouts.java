/*
 * Holds two limits, 10000 and 5000, equal to the dispatch and run thresholds that
 * TimedTaskRunnable checks in milliseconds.
 */
package jaldalix.common.host;

public class ThreadTimeouts {
    public static final long DISPATCH_TIMEOUT = 10000L;
    public static final long TASK_TIMEOUT = 5000L;
}
