package com.lorradex.sx;

/** Drops the state an interaction element keeps: for one element of a scenario, or for all of it. */
public interface TimerControl {
    void cancel(String scenario, int index);

    void cancelAll(String scenario);
}
