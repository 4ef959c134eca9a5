/*
 * Runs a single background worker thread, shared through a lazily created singleton, to which
 * callers post runnables either immediately or after a delay. A self-rescheduling tick task calls
 * every registered TimerListener on that thread every intervalMillis, passing the current
 * wall-clock time.
 */
package jaldalix.common.host;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Event manager
 *
 */
@SuppressWarnings("unused")
public class AsyncEventManager {

    /**
     * The holder class delays building the instance, and so starting its thread, until INSTANCE is
     * first read.
     */
    public final static class InstanceHolder {

        public static final AsyncEventManager INSTANCE = new AsyncEventManager();
    }

    private static long intervalMillis = 30 * 1000;
    private volatile boolean enabled = true;
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            try {
                for (TimerListener listener : listeners) {
                    listener.onTimeEvent(System.currentTimeMillis());
                }
                if (enabled) {
                    workThread.postDelayed(this, intervalMillis);
                }
            } catch (OutOfMemoryError ex) {
            }
        }
    };
    CopyOnWriteArraySet<TimerListener> listeners = new CopyOnWriteArraySet<TimerListener>();
    private AsyncHandlerThread workThread = new AsyncHandlerThread("AsyncEventManager-Thread");

    private AsyncEventManager() {
        workThread.start();
    }

    public void post(Runnable run) {
        if (run == null) {
            return;
        }
        workThread.post(run);
    }

    public void postDelayed(Runnable run, long delayMillis) {
        if (run == null) {
            return;
        }
        workThread.postDelayed(run, delayMillis);
    }

    public void addListener(TimerListener listener) {
        if (listener != null) {
            try {
                listeners.add(listener);
                if (enabled) {
                    // Dropping any queued tick before posting a new one keeps only one cycle
                    // running, and each added listener pushes the next tick a full interval away.
                    workThread.removeCallbacks(tickTask);
                    workThread.postDelayed(tickTask, intervalMillis);
                }
            } catch (Throwable e) {
            }
        }
    }
}
