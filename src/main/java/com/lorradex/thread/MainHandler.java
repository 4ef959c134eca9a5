package com.lorradex.thread;

import android.os.Looper;

import com.lorradex.remote.Executors2;

/** The stand-in on the main thread when no new thread can be made: shutting it down leaves the main looper running. */
public class MainHandler extends LooperHandler {
    public MainHandler(Looper looper, Executors2.HandlerFactory factory) {
        super(looper, factory);
    }

    @Override
    public void shutdown() {
    }
}
