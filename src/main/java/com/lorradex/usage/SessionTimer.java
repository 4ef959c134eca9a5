/*
 * Tracks one timed session as a small state machine and measures its active time with pauses taken
 * out. start must come first, since before it state is STATE_UNSET and stopAt, pauseAt and resume
 * all do nothing. pauseAt and resume open and close a pause, adding each closed pause to
 * intervals, and stopAt freezes the end. activeDuration reads the shared fields (startTime,
 * intervalStart, stopTime, intervals) to give the active time for a window.
 */
package com.lorradex.usage;

import com.lorradex.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep(LogLevelDefaults = { 0, 1, 1324, 18 })
public class SessionTimer {
    public static int STATE_STOPPED = 0;
    public static int STATE_UNSET = -1;
    public static int STATE_PAUSED = 3;
    public static int STATE_PENDING = 2;
    public static int STATE_RUNNING = 1;
    public int state = STATE_UNSET;
    public long startTime = 0;
    public long intervalStart = 0;
    public long stopTime = 0;
    // Closed pauses, in the order resume added them; activeDuration subtracts the part of each
    // that ends after t0.
    public final List<Interval> intervals = new ArrayList<>();

    public SessionTimer() {
    }

    // Only the state and the start are set; intervals, intervalStart and stopTime keep any earlier
    // values.
    public void start(long time) {
        this.state = STATE_STOPPED;
        this.startTime = time;
    }

    // Only the first stop counts, and a pause still open stays open, because resume acts only in
    // STATE_PENDING.
    public void stopAt(long time) {
        if (state != STATE_UNSET && state != STATE_PAUSED) {
            state = STATE_PAUSED;
            stopTime = time;
        }
    }

    // Opens a pause at time. It is ignored while a pause is already open or after stopAt.
    public void pauseAt(long time) {
        if (state != STATE_UNSET && state != STATE_PENDING) {
            if (state != STATE_PAUSED) {
                state = STATE_PENDING;
                intervalStart = time;
            }
        }

    }

    // Closes the open pause as an Interval from intervalStart to time. Resetting intervalStart to 0
    // is what activeDuration reads as "no open pause".
    public void resume(long time) {
        if (state != STATE_UNSET) {
            if (state == STATE_PENDING) {
                state = STATE_RUNNING;
                intervals.add(new Interval(intervalStart, time));
                intervalStart = 0;
            }
        }
    }

    // Time spent between t0 (or the start) and the end, minus recorded pause intervals
    public long activeDuration(long t0, long t1) {
        // A window that begins after the stop has no active time.
        if (stopTime != 0 && t0 > stopTime) {
            return 0;
        }

        int i = 0;
        for (Interval interval : this.intervals) {
            // Intervals ending at or before t0 are skipped, and one that straddles t0 counts only
            // from t0; for example, with t0=150, [100,200] adds 50.
            if (interval.getEnd() > t0) {
                if (t0 < interval.getStart()) {
                    i += interval.getEnd() - interval.getStart();
                } else {
                    i += interval.getEnd() - t0;
                }
            }
        }

        // If t0 is after the start, the window begins at t0; otherwise it begins at startTime. The
        // end is the open pause, else stopTime, else t1.
        if (startTime < t0) {
            if (intervalStart != 0) {
                if (intervalStart > t0) {
                    return intervalStart - t0 - i;
                }

                // A pause opened at or before the window start leaves no active time.
                return 0;
            } else if (stopTime != 0) {
                return stopTime - t0 - i;
            }

            return t1 - t0 - i;
        }

        if (intervalStart != 0) {
            if (intervalStart > startTime) {
                return intervalStart - startTime - i;
            }

            return 0;
        }

        if (stopTime != 0) {
            return stopTime - startTime - i;
        }

        // With startTime=100, t0=50, t1=1000, one pause [200,300] and nothing open or stopped,
        // i=100 and the result is 1000-100-100=800.
        return t1 - startTime - i;
    }

    public int getState() {
        return state;
    }
}
