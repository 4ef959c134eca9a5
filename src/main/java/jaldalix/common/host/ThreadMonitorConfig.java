package jaldalix.common.host;

/** Whether pool tasks are timed (TimedTaskRunnable); set by the monitoring settings. */
public final class ThreadMonitorConfig {
    public static volatile boolean enabled;

    private ThreadMonitorConfig() {
    }
}
