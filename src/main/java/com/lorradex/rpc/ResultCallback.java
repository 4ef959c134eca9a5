package com.lorradex.rpc;

/** Told as each step of an image request starts and ends. */
public interface ResultCallback {
    void onStepStart(String step, Request request);

    void onStepEnd(String step, Request request);
}
