package com.app.model;

import java.util.ArrayList;
import java.util.List;

/** Adds up the weight of the tips hit so far and tells its listeners at each addition. */
public class ProgressTimer {
    public interface TimerListener {
        void onTimerTick(double progress, double elapsed);
    }

    public final List<TimerListener> listeners = new ArrayList<>();
    public double value;
    public final long startTime = System.currentTimeMillis();

    public void addListener(TimerListener listener) {
        listeners.add(listener);
    }

    public double getValue() {
        return value;
    }

    public void add(double weight) {
        value += weight;
        double elapsed = (System.currentTimeMillis() - startTime) / 1000.0;
        for (TimerListener listener : new ArrayList<>(listeners)) {
            listener.onTimerTick(value, elapsed);
        }
    }

    public void reset() {
        value = 0;
    }
}
