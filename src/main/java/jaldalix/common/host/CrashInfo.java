package jaldalix.common.host;

/** A crash kept by the debug mode: the throwable and when it was written; ordered by that time. */
public class CrashInfo implements Comparable<CrashInfo> {
    public final Throwable throwable;
    public final long time;

    public CrashInfo(Throwable throwable, long time) {
        this.throwable = throwable;
        this.time = time;
    }

    @Override
    public int compareTo(CrashInfo other) {
        return Long.compare(time, other.time);
    }
}
