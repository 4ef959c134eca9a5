package com.lorradex.rpc;

/** Told as each step of an image request starts and ends. */
public interface ResultCallback {
    void onStepStart(String step, Request2 request);

    void onStepEnd(String step, Request2 request);
}
