/*
 * Base for runnable tasks that carry a priority and a sequence number; concrete subclasses supply
 * run, compareTo and the Prioritized getters.
 */
package jaldalix.common.host;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PriorityTask implements Prioritized, Comparable<Prioritized>, Runnable {

    protected final AtomicBoolean mStarted = new AtomicBoolean(false);

    protected final AtomicBoolean canceled = new AtomicBoolean(false);

    protected int sequence;

    public int retryCount = 0;

    @Deprecated
    public boolean isSerial() {
        return false;
    }

    public boolean isUnique() {
        return false;
    }

    /**
     * Idempotent: only the first call flips the flag, and nothing here clears it.
     */
    public void cancel() {
        canceled.compareAndSet(false, true);
    }

    public boolean isCanceled() {
        return canceled.get();
    }

    /**
     * Returns this so the sequence can be set while chaining.
     */
    public PriorityTask withSequence(int id) {
        sequence = id;
        return this;
    }
}
