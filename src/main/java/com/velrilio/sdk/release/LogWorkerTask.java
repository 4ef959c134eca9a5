package com.velrilio.sdk.release;

/**
 * The log writer thread's body: drains the collector's queue until it stops.
 */
public final class LogWorkerTask implements Runnable {
    public final FileLogCollector collector;

    public LogWorkerTask(FileLogCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        collector.drainQueue();
    }
}
