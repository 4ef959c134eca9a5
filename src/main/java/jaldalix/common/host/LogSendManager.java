/*
 * Keeps a singleton worker thread that calls each registered TimerListener every intervalMillis
 * with the wall-clock time. Unlike AsyncEventManager, it takes no posted tasks, only timer
 * listeners.
 */
package jaldalix.common.host;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Event manager
 *
 */
@SuppressWarnings("unused")
public class LogSendManager {

    public final static class InstanceHolder {

        public static final LogSendManager INSTANCE = new LogSendManager();
    }

    private static long intervalMillis = 30 * 1000;
    private volatile boolean enabled = true;
    /**
     * Each run re-posts itself while enabled, so a single posted tickTask keeps the 30-second
     * cycle going.
     */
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
    private AsyncHandlerThread workThread = new AsyncHandlerThread("LogSendManager-Thread");

    private LogSendManager() {
        workThread.start();
    }

    public void addListener(TimerListener listener) {
        if (listener != null) {
            try {
                listeners.add(listener);
                if (enabled) {
                    // Removing the queued tick first keeps only one cycle running. Every added
                    // listener, even one already in the set, delays the next tick by a full
                    // interval.
                    workThread.removeCallbacks(tickTask);
                    workThread.postDelayed(tickTask, intervalMillis);
                }
            } catch (Throwable e) {
            }
        }
    }
}
