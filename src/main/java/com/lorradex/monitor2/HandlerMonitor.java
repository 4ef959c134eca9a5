/*
 * Watches two event counters and logs one report when either reaches 500 while reporting is
 * enabled and an event sink exists. onNewEvent raises the pending count and handleMessage lowers
 * it. Once the pending count drops to zero, the count and its posted flag are cleared, so a later
 * surge can report again. onInitEvent counts init events and records when the first one arrived.
 * Only reset() re-arms the init report.
 */
package com.lorradex.monitor2;

import android.os.Message;
import android.os.SystemClock;

import com.lorradex.annotation.Keep;
import com.lorradex.logging.Log2;
import com.lorradex.remote.DeviceInfoApi;
import com.lorradex.logging.EventLogger;
import com.lorradex.event.EventListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

@Keep(value={0, 1, 1621, 26})
public final class HandlerMonitor {
    public final EventListener config;
    public final AtomicInteger newEventCount;
    public final AtomicInteger initDelayEventCount;
    public final DeviceInfoApi settings;
    // Each flag is won by compareAndSet, so at most one report is sent per surge even when several
    // threads cross 500 together.
    public final AtomicBoolean blockMonitorPosted;
    public final AtomicBoolean initDelayMonitorPosted;
    // Zero means no init event has been seen since construction or the last reset().
    public final AtomicLong initTime;

    public HandlerMonitor(EventListener config, DeviceInfoApi settings) {
        this.newEventCount = new AtomicInteger(0);
        this.initDelayEventCount = new AtomicInteger(0);
        this.blockMonitorPosted = new AtomicBoolean(false);
        this.initDelayMonitorPosted = new AtomicBoolean(false);
        this.initTime = new AtomicLong();
        this.config = config;
        this.settings = settings;
    }

    // A message with what 74 stands for one consumed event. For example, three onNewEvent calls
    // followed by three such messages bring the count to 0, which clears the counter and re-arms
    // the block report.
    public void handleMessage(final Message message) {
        if (message != null && message.what == 74) {
            if (this.newEventCount.decrementAndGet() <= 0) {
                this.resetCounters();
            }
        }
    }

    public void onNewEvent() {
        this.newEventCount.incrementAndGet();
        this.checkBlockMonitor();
    }

    public void onInitEvent() {
        // compareAndSet from 0 keeps the earliest timestamp, so later init events do not move it.
        this.initTime.compareAndSet(0L, SystemClock.uptimeMillis());
        this.initDelayEventCount.incrementAndGet();
        this.checkInitDelayMonitor();
    }

    // Only the init-delay state is cleared; the pending count and block flag are left alone.
    public void reset() {
        this.initDelayEventCount.set(0);
        this.initDelayMonitorPosted.set(false);
        this.initTime.set(0L);
    }

    // Reports once when 500 or more events are pending.
    private void checkBlockMonitor() {
        if (!this.isReady()) {
            return;
        }
        final int count = this.newEventCount.get();
        if (count < 500) {
            return;
        }
        if (!this.blockMonitorPosted.compareAndSet(false, true)) {
            return;
        }
        this.reportBlock(count);
    }

    private void checkInitDelayMonitor() {
        if (!this.isReady()) {
            return;
        }
        final int count = this.initDelayEventCount.get();
        if (count < 500) {
            return;
        }
        if (!this.initDelayMonitorPosted.compareAndSet(false, true)) {
            return;
        }
        this.reportInitDelay(count);
    }

    private boolean isReady() {
        // All four conditions are needed, so either check quietly does nothing while any of them
        // is missing.
        return this.settings != null && this.settings.isEnabled() && this.config != null && this.config.getEventSink() != null;
    }

    private void reportBlock(final int count) {
        if (this.config.getEventSink() == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pending_new_event_count", count);
            EventLogger.log("adlog_handler_block_monitor", jsonObject, null, this.config);
        } catch (Throwable t) {
            Log2.e("blocked monitor", t);
        }
    }

    private void reportInitDelay(final int count) {
        if (this.config.getEventSink() == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("init_delay_event_count", count);
            // Milliseconds since the first init event; for example, an initTime of 1000 with an
            // uptime of 1600 gives 600.
            jsonObject.put("init_delay_first_diff", SystemClock.uptimeMillis() - this.initTime.get());
            EventLogger.log("adlog_init_delay_monitor", jsonObject, null, this.config);
        } catch (Throwable t) {
            Log2.e("init delay monitor", t);
        }
    }

    private void resetCounters() {
        this.newEventCount.set(0);
        this.blockMonitorPosted.set(false);
    }
}
