package com.lorradex.track;

import android.os.SystemClock;

import java.util.ArrayDeque;

/** Counts the requests of the last few seconds. */
public class RequestCounter {
    public final long windowMs;
    public final ArrayDeque<Long> times = new ArrayDeque<>();

    public RequestCounter(int windowSeconds) {
        this.windowMs = windowSeconds * 1000L;
    }

    public synchronized void increment() {
        times.addLast(SystemClock.elapsedRealtime());
    }

    public synchronized int getCount() {
        long oldest = SystemClock.elapsedRealtime() - windowMs;
        while (!times.isEmpty() && times.peekFirst() < oldest) {
            times.pollFirst();
        }
        return times.size();
    }
}
