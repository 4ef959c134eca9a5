/*
 * Defines a task that hands itself to a shared ThreadPoolManager when started and orders itself
 * against other requests by priority, then by serial number.
 */
package jaldalix.common.host;

import com.bytedance.common.utility.StringUtils;

public abstract class ApiTask extends AbstractApiRequest {
    /**
     * Shared by every task and filled from ThreadPoolManager.getInstance() on the first start() if
     * still null.
     */
    public static ThreadPoolManager dispatcher;
    protected final ApiRequest.Priority priority;
    public final String mName;

    protected ApiTask(String name, ApiRequest.Priority priority) {
        this.priority = priority;
        // An empty name falls back to the concrete subclass's simple name.
        this.mName = StringUtils.isEmpty(name) ? getClass().getSimpleName() : name;
    }

    public boolean isImmediate() {
        return false;
    }

    @Override
    public void run() {

    }

    public final void start() {
        // compareAndSet lets only the first call through, so repeated or concurrent start() calls
        // dispatch at most once; immediate tasks go to onRequestStart, others to onRequestFinish.
        if (mStarted.compareAndSet(false, true)) {
            if (dispatcher == null) {
                dispatcher = ThreadPoolManager.getInstance();
            }
            if (isImmediate()) {
                dispatcher.onRequestStart(this);
            } else {
                dispatcher.onRequestFinish(this);
            }
        }
    }

    @Override
    public ApiRequest.Priority getPriority() {
        return this.priority;
    }

    @Override
    public int getSerialNumber() {
        return mSequence;
    }

    /**
     * Example: two NORMAL tasks with serial numbers 5 and 3 give 2, so the one numbered 3 sorts
     * first; a null priority counts as NORMAL.
     */
    public int compareOrder(ApiRequest request) {
        ApiRequest.Priority left = getPriority();
        ApiRequest.Priority right = request.getPriority();

        if (left == null) {
            left = ApiRequest.Priority.NORMAL;
        }
        if (right == null) {
            right = ApiRequest.Priority.NORMAL;
        }

        // Same priority: order by serial number; otherwise higher priority ordinal comes first.
        return left == right ?
                this.getSerialNumber() - request.getSerialNumber() :
                right.ordinal() - left.ordinal();
    }

    @Override
    public int compareTo(Object request) {
        return compareOrder((ApiRequest) request);
    }
}
