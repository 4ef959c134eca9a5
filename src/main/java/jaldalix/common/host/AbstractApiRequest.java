package jaldalix.common.host;

import java.util.concurrent.atomic.AtomicBoolean;

/** The state an API request carries through ApiExecutorManager: started, canceled, its sequence number and retry delay. */
@SuppressWarnings("rawtypes")
public abstract class AbstractApiRequest implements ApiRequest, Runnable, Comparable {
    protected final AtomicBoolean mStarted = new AtomicBoolean(false);
    protected volatile boolean mCanceled;
    protected int mSequence;
    /** Milliseconds to wait before the request is sent (a retry's back-off); 0 sends at once. */
    public long retryCount;
    protected boolean mUnique;
    protected boolean mSerial;

    public AbstractApiRequest withSequence(int sequence) {
        mSequence = sequence;
        return this;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** A unique request is handed on one at a time through the single local thread. */
    public boolean isUnique() {
        return mUnique;
    }

    /** A serial request is only ordered by the local thread, not handed on to a pool. */
    public boolean isSerial() {
        return mSerial;
    }
}
