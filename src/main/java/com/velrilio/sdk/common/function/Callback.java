package com.velrilio.sdk.common.function;

/**
 * Called once when the tasks handed to the scheduler have run.
 */
public interface Callback {
    void onDone();
}
