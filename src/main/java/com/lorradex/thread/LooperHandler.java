package com.lorradex.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorradex.remote.Executors2;

/** A handler on its own looper thread that hands its messages to the current factory; shut down, the thread ends. */
public class LooperHandler extends Handler {
    public volatile Executors2.HandlerFactory factory;

    public LooperHandler(Looper looper, Executors2.HandlerFactory factory) {
        super(looper);
        this.factory = factory;
    }

    public void setFactory(Executors2.HandlerFactory factory) {
        this.factory = factory;
    }

    @Override
    public void handleMessage(Message msg) {
        Executors2.HandlerFactory f = factory;
        if (f != null) {
            f.handleMessage(msg);
        }
    }

    public void shutdown() {
        getLooper().quitSafely();
    }
}
