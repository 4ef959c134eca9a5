package jaldalix.common.host;

/**
 * A periodic job of the event engine: while enabled, work() runs sendEvents and says how long to wait before the
 * next round (the fixed intervals in turn after failures, else getInterval()).
 */
public abstract class BaseWorker {
    protected final HostContext runtime;
    private int failures;

    protected BaseWorker(HostContext runtime) {
        this.runtime = runtime;
    }

    public abstract long[] getIntervals();

    public abstract boolean sendEvents();

    public abstract long getInterval();

    public abstract boolean isValid();

    public abstract String getName();

    public abstract boolean isEnabled();

    /** Runs one round; returns the delay in ms before the next. */
    public long work() {
        boolean ok = isEnabled() && isValid() && sendEvents();
        if (ok) {
            failures = 0;
            return getInterval();
        }
        long[] intervals = getIntervals();
        return intervals[Math.min(failures++, intervals.length - 1)];
    }
}
