/*
 * Buffers JSON events tagged with the app id in memory and hands them in batches to a LogStore for
 * that app id. addEvent wraps a payload with the current time into a LogRecord and queues it.
 * After start registers the reporter as a timer listener, each tick calls flush without force.
 * flush writes the queue when it holds at least 5 records, when more than two minutes have passed
 * since the last flush, or when forced, which enqueue does once the queue reaches 200. Setting
 * disabled stops both adding and timer flushing.
 */
package jaldalix.common.host;

import android.content.Context;

import java.util.LinkedList;

import org.json.JSONObject;

public class BatchEventReporter implements TimerListener {

    private final int maxBatchSize = 5;
    private long lastFlushTime = 0;
    private final int flushIntervalMs = 2 * 60 * 1000;
    private LogStore eventStore;
    private final LinkedList<LogRecord> pendingEvents = new LinkedList<>();
    private String appId;
    public boolean disabled = false;

    public BatchEventReporter(Context appContext, String appId) {
        eventStore = LogStore.getInstance(appContext);
        this.appId = appId;
    }

    public void start() {
        AsyncEventManager.InstanceHolder.INSTANCE.addListener(this);
    }

    public void addEvent(String eventName, String country, JSONObject payload) {
        if (disabled || payload == null) return;
        LogRecord event = new LogRecord(appId, eventName, country, payload.toString(), System.currentTimeMillis());
        enqueue(event);
    }

    @Override
    public void onTimeEvent(long currentMs) {
        if (disabled) return;
        flush(currentMs, false);
    }

    protected void enqueue(LogRecord event) {
        if (pendingEvents.size() >= 200) {
            flush(System.currentTimeMillis(), true);
        }
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
    }

    public boolean flush(long currentMs, boolean force) {
        final int size = pendingEvents.size();
        if (size > 0 && (force
                || size >= maxBatchSize
                || currentMs - lastFlushTime > flushIntervalMs) ) {
            // Recorded before saving, so the two-minute window counts from when the batch was
            // taken, whether or not save succeeds.
            lastFlushTime = currentMs;
            final LinkedList<LogRecord> events;
            synchronized (pendingEvents) {
                // Copying then clearing under the lock lets the store write happen outside it; an
                // exception from save is ignored and the batch is not queued again.
                events = new LinkedList<>(pendingEvents);
                pendingEvents.clear();
            }
            if (!PatchFileUtils.isEmpty(events)) {
                try {
                    eventStore.save(appId, events);
                } catch (Exception ignore) {
                }
            }
            return true;
        }
        return false;
    }

    public void clear() {
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }
}
